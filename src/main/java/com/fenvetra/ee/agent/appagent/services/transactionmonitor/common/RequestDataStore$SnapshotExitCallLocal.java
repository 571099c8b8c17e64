package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BoundedDataCollector;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

class RequestDataStore$SnapshotExitCallLocal extends SnapshotExitCall
{
    private final RequestDataStore rds;
    private static final String[] decodedStrings;

    RequestDataStore$SnapshotExitCallLocal(RequestDataStore rds)
    {
        this.rds = rds;
    }

    @Override
    public void setDetailString(String exitPointDetail)
    {
        if (RequestDataStore.getExitCall(rds) == null || RequestDataStore.getCollector(rds).isFull())
        {
            return;
        }

        // normalize (compared by reference)
        if (exitPointDetail == decodedStrings[0])
        {
            RequestDataStore.getExitCall(rds).setDetail(null);
            if (!AgentFlags.shortCircuit) { return; }
        }

        RequestDataStore.getExitCall(rds).setDetail(exitPointDetail);

        StringBuilder sb = new StringBuilder();
        sb.append(decodedStrings[2]).append(RequestDataStore.getExitCall(rds).getIdentifier()).append(rds.getRequestId());

        StringBuilder detail = new StringBuilder();
        detail.append(exitPointDetail).append(decodedStrings[1]).append(RequestDataStore.getExitCall(rds).getDescription());

        if (RequestDataStore.getCollector(rds) == BoundedDataCollector.instance)
        {
            RequestDataStore.createCollector(rds);
        }

        RequestDataStore.getCollector(rds).addValue(sb.toString(), detail.toString());
    }

    public boolean isWirePropagated()
    {
        return false;
    }

    static
{
  char [] chars0 = "".toCharArray();
  final int length0 = (chars0).length;
    final int [] xor0;


   xor0 = new int[]{62, 1, 33, 5, 127};
   for(int i = 0; i < length0; ++i)
   {
     chars0[i] ^= xor0[i % xor0.length];
   }


  final String tmp0 = new String(chars0).intern();
  
  
  char [] chars1 = "".toCharArray();
  final int length1 = (chars1).length;
    final int [] xor1;


   xor1 = new int[]{62, 1, 33, 5, 127};
   for(int i = 0; i < length1; ++i)
   {
     chars1[i] ^= xor1[i % xor1.length];
   }


  final String tmp1 = new String(chars1).intern();
  
  
  char [] chars2 = "".toCharArray();
  final int length2 = (chars2).length;
    final int [] xor2;


   xor2 = new int[]{62, 1, 33, 5, 127};
   for(int i = 0; i < length2; ++i)
   {
     chars2[i] ^= xor2[i % xor2.length];
   }


  final String tmp2 = new String(chars2).intern();
  
                                      
        final String[] out = new String[3];
        out[0] = tmp0;
        out[1] = tmp1;
        out[2] = tmp2;
        decodedStrings = out;
}

}
