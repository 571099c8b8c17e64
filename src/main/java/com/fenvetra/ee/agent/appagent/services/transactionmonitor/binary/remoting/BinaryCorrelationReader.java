package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionState;
import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class BinaryCorrelationReader extends AbstractBciInterceptor {
  private static final long NO_ID = -1L;

  private static final String
          name = decode(charsOf("")),
          kindLabel = decode(charsOf("")),
          pis = decode(charsOf("")),
          UFT16_WARN = decode(charsOf("")),
          warn2 = decode(charsOf("")),
          UFT8_ERR = decode(charsOf("")),
          UFT8 = decode(charsOf("")),
          UFT16 = decode(charsOf("")),
          decode4 = decode(charsOf("")),
          pis2 = decode(charsOf("")),
          decode2 = decode(charsOf("")),
          warn1 = decode(charsOf("")),
          ERR2 = decode(charsOf(""));

  private static final int interceptorId = FastInterceptorClassRegistry.Id.ThriftBinaryProtocolCorrelationReaderInterceptor.ordinal();
  private static final Logger logger = Logger.getLogger(decode(charsOf("")));
  private static final CorrelationReadState state = new CorrelationReadState(null);

  public Object onMethodBeginTracked(Object invokedObject, String className, String methodName, Object[] methodArgs, int sequenceNum) {
    return null;
  }

  public void onMethodEndTracked(Object invokedObject, Object returnVal, String className, String methodName, Object[] methodArgs, Throwable thrownException, Object bytesVal, int sequenceNum) {
    if (state.isArmed()) {
      this.handleMessage(bytesVal);
      TransactionState trans = TransactionMonitorService3.getInstance().getTransactionContext().getCurrentRequest();
      if (trans != null) {
        trans.setParentHandle(this);
        trans.recordEvent(NO_ID, null);
      }
    }
  }

  public int getInterceptorId() {
    return interceptorId;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return pis2;
  }

  public boolean shouldCallOnMethodEnd() {
    return true;
  }

  public boolean shouldPassReturnValueToOnMethodEnd() {
    return true;
  }

  public static void reset() {
    state.arm();
  }

  /**
   * Decodes the bytes that were read into the correlation string and hands it
   * to the transaction monitor.
   */
  private void handleMessage(Object bytesVal) {
    if (bytesVal != null) {
      try {
        // Decode the byte[] back to string
        String s = null;
        if (bytesVal instanceof ByteBuffer) {
          s = this.decodeBuffer((ByteBuffer) bytesVal);
        } else if (bytesVal instanceof byte[]) {
          s = this.decodeBytes((byte[]) bytesVal);
        }

        if (s != null) {
          TransactionMonitorService3.getInstance().applyCorrelation(s);
          state.disarm();
          
          ThriftEntryPointInterceptor.resetDepth();
          if (!AgentFlags.verbose) return;
        }

        logger.warn(warn1);
      } catch (UnsupportedEncodingException unsupportedEncodingException) {
        logger.error(ERR2, unsupportedEncodingException);
      }
    }
  }

  private String decodeBuffer(ByteBuffer byteBuffer) throws UnsupportedEncodingException {
    String s = null;
    if (byteBuffer.hasArray()) {
      byte[] byArray = byteBuffer.array();
      int n = byteBuffer.arrayOffset() + byteBuffer.position();
      int n2 = byteBuffer.limit() - byteBuffer.position();
      s = new String(byArray, n, n2, UFT8);

      if (logger.isDebugEnabled()) {
        logger.debug(UFT16 + n2 + decode4 + n + pis + decode2 + ThriftCorrelationWriterInterceptor.byteBufferKind + warn2 + s + "");
      }

    } else {
      logger.warn(UFT8_ERR);
    }
    return s;
  }

  private String decodeBytes(byte[] byArray) throws UnsupportedEncodingException {
    String s = new String(byArray, UFT8);
    if (logger.isDebugEnabled()) {
      logger.debug(UFT16_WARN + s + kindLabel + ThriftCorrelationWriterInterceptor.byteArrayKind);
    }
    return s;
  }

  private static char[] charsOf(String string) {
    char[] cArray = string.toCharArray();
    if (cArray.length == 1) {
      int n = 0;
      cArray[n] = (char) (cArray[n] ^ 0x31);
    }
    return cArray;
  }

  private static String decode(char[] cArray) {
    char c;
    int n = cArray.length;
    int n2 = 0;
    while (n > n2) {
      c = cArray[n2];
      char c2 = (char) (n2 % 5);
      int n3 = 0;
      switch (c2) {
        case '\u0000':
          n3 = 78;
          break;
        case '\u0001':
          n3 = 113;
          break;
        case '\u0002':
          n3 = 90;
          break;
        case '\u0003':
          n3 = 74;
          break;
        default:
          n3 = 49;
      }
      cArray[n2] = (char) (c ^ n3);
      n2++;
    }
    return new String(cArray).intern();
  }
}
