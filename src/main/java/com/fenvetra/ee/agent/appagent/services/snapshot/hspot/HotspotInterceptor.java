package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;

public class HotspotInterceptor
    extends AHotspotInterceptor {
    private static final String NAME;
    private static final String DESCRIPTION;
    private static final FastInterceptorClassRegistry.Id ID;

    static {
        char[] cArray;
        int clen;
        int index;
        cArray = "".toCharArray();
        clen = cArray.length;
        for (index = 0; clen > index; ++index) {
            cArray[index] = (char)(cArray[index] ^ (index % 5 == 0 ? 85 : (index % 5 == 1 ? 3 : (index % 5 == 2 ? 114 : (index % 5 == 3 ? 51 : 52)))));
        }
        String localObject0 = new String(cArray).intern();
        NAME = localObject0;
        cArray = "".toCharArray();
        clen = cArray.length;
        for (index = 0; clen > index; ++index) {
            cArray[index] = (char)(cArray[index] ^ (index % 5 == 0 ? 85 : (index % 5 == 1 ? 3 : (index % 5 == 2 ? 114 : (index % 5 == 3 ? 51 : 52)))));
        }
        localObject0 = new String(cArray).intern();
        DESCRIPTION = localObject0;
        ID = FastInterceptorClassRegistry.Id.HotspotInterceptor;
    }

    @Override
    public int getInterceptorId() {
        return ID.ordinal();
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }
}
