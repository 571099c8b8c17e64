package com.appdynamics.ee.agent.proxy.bootstrap;

import appdynamics.pb.PHPAgentProtobufs;

import com.appdynamics.ee.agent.proxy.BtDetailsFormatter;
import com.appdynamics.ee.agent.proxy.bootstrap.multiagent.ProxyMultiNodeManager;
import com.google.protobuf.TextFormat;
import com.fenvetra.ee.util.javaspecific.TaskRunnable;

import java.util.Properties;

import org.zeromq.ZMQ;

class StartNodeHandler
  implements TaskRunnable
{
  private final ZMQ.Socket socket;
  private static final String[] STRINGS;

  // Decodes the string table.
  static {
    String[] strings = new String[7];
    String[] current = strings;
    int index = 0;
    String temp = "";
    int previousState = -1;
    while (true) {
      int state = previousState;
      char[] chars = temp.toCharArray();
      for (int position = 0; chars.length > position; position++) {
        int key;
        switch (position % 5) {
          case 0:
            key = 95;
            break;
          case 1:
            key = 65;
            break;
          case 2:
            key = 114;
            break;
          case 3:
            key = 1;
            break;
          default:
            key = 30;
            break;
        }
        chars[position] = (char) (chars[position] ^ key);
      }
      String string = new String(chars).intern();
      switch (state) {
        case 0:
          current[index] = string;
          current = strings;
          index = 2;
          temp = "";
          previousState = 1;
          continue;
        case 1:
          current[index] = string;
          current = strings;
          index = 3;
          temp = "";
          previousState = 2;
          continue;
        case 2:
          current[index] = string;
          current = strings;
          index = 4;
          temp = "";
          previousState = 3;
          continue;
        case 3:
          current[index] = string;
          current = strings;
          index = 5;
          temp = "";
          previousState = 4;
          continue;
        case 4:
          current[index] = string;
          current = strings;
          index = 6;
          temp = "";
          previousState = 5;
          continue;
        case 5:
          current[index] = string;
          STRINGS = strings;
          break;
        default:
          current[index] = string;
          current = strings;
          index = 1;
          temp = "";
          previousState = 0;
          continue;
      }
      break;
    }
  }

  StartNodeHandler(ZMQ.Socket paramSocket)
  {
    this.socket = paramSocket;
  }

  @Override
  public void run()
  {
    while (true)
    {
      PHPAgentProtobufs.StartNodeResponse.Builder builder = null;
      try
      {
        this.socket.recv(0);
        PHPAgentProtobufs.StartNodeRequest request = PHPAgentProtobufs.StartNodeRequest.parseFrom(this.socket.recv(0));
        if (ZmqProxyBootstrap.log.isTraceEnabled()) {
          ZmqProxyBootstrap.log.trace(STRINGS[1] + TextFormat.printToString(request) + "");
        } else if (ZmqProxyBootstrap.log.isDebugEnabled()) {
          ZmqProxyBootstrap.log.debug(BtDetailsFormatter.format(STRINGS[6], new String[] { request.getAppName(), request.getTierName(), request.getNodeName() }));
        }
        Properties properties = ZmqProxyBootstrap.toProperties(request);

        builder = ProxyMultiNodeManager.getInstance().startProxy(properties);
      }
      catch (Exception exception)
      {
        ZmqProxyBootstrap.log.error(STRINGS[5], exception);
      }
      finally
      {
        if (builder == null)
        {
          ZmqProxyBootstrap.log.warn(STRINGS[4]);

          builder = PHPAgentProtobufs.StartNodeResponse.newBuilder();

          builder.setDataSocketDirPath(STRINGS[2]);
        }
        if (ZmqProxyBootstrap.log.isTraceEnabled()) {
          ZmqProxyBootstrap.log.trace(STRINGS[0] + TextFormat.printToString(builder) + "");
        } else if (ZmqProxyBootstrap.log.isDebugEnabled()) {
          ZmqProxyBootstrap.log.debug(STRINGS[3] + builder.getDataSocketDirPath());
        }
        this.socket.send(ZmqProxyBootstrap.getIdentity(), 2);

        this.socket.send(builder.build().toByteArray(), 0);
      }
    }
  }
}
