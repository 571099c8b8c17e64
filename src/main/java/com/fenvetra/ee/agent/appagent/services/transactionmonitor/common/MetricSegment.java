package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.util.javaspecific.SimpleCounter;
import com.fenvetra.ee.util.spi.Counter;
import org.apache.log4j.Logger;

// Fixed-size ring buffer addressed by sequence numbers; writers wait briefly while it is full.
class MetricSegment {
   private final MetricsHolder[] slots;
   private int capacity;
   private final long mask;
   private final Counter producerSequence = new SimpleCounter(-1L);
   private Counter consumerSequence = new SimpleCounter(-1L);
   private int waiting;
   static Logger logger = Logger.getLogger(decodeString(decodeChars("")));
   private static final String errorMessage = decodeString(decodeChars(""));

   MetricSegment(int requestedCapacity) {
      this.capacity = 8;

      while(this.capacity < requestedCapacity) {
         this.capacity <<= 1;
      }

      this.mask = (long)(this.capacity - 1);
      this.slots = new MetricsHolder[this.capacity];

      for(int i = 0; i < this.capacity; ++i) {
         this.slots[i] = new MetricsHolder();
      }

   }

   boolean offer(long timestamp, MetricAggregator aggregate) {
      boolean waited = false;

      try {
         long sequence = this.claimSequence();
         int pending = this.distance(sequence, this.consumerSequence.get());

         while(pending > this.capacity) {
            waited = true;
            this.awaitSpace();
            pending = this.distance(sequence, this.consumerSequence.get());
            if(AgentFlags.stopEarly) {
               break;
            }
         }

         int index = this.indexOf(sequence);
         this.slots[index].timestamp = timestamp;
         this.slots[index].aggregate = aggregate;
         this.slots[index].baseline.set(sequence);
         return waited;
      } catch (Exception e) {
         MetricSegment.logger.error(errorMessage, e);
         return waited;
      }
   }

   // Number of sequences from last to next, allowing for the wrap-around at Long.MAX_VALUE.
   private int distance(long next, long last) {
      int diff = (int)(next - last);
      if(diff <= 0) {
         diff = (int)(next + (9223372036854775807L - last) + 1L);
      }

      return diff;
   }

   // Sequences wrap from Long.MAX_VALUE back to 0.
   private long claimSequence() {
      long current;
      long sequence;

      do {
         current = this.producerSequence.get();
         if(current == 9223372036854775807L) {
            sequence = 0L;
            if(!AgentFlags.stopEarly) {
               continue;
            }
         }

         sequence = current + 1L;
      } while((!this.producerSequence.compareAndSet(current, sequence) || AgentFlags.stopEarly) && !AgentFlags.stopEarly);

      return sequence;
   }

   private int indexOf(long sequence) {
      return (int)(sequence & this.mask);
   }

   private synchronized void awaitSpace() throws InterruptedException {
      try {
         ++this.waiting;
         this.wait(100L);
      } finally {
         --this.waiting;
      }

   }

   void drainTo(long[] timestamps, MetricAggregator[] entries) {
      long sequence = this.consumerSequence.get();

      int read;
      for(read = 0; read < timestamps.length && (this.producerSequence.get() != sequence || AgentFlags.stopEarly); ++read) {
         if(sequence == 9223372036854775807L) {
            sequence = 0L;
            if(AgentFlags.stopEarly) {
               ++sequence;
            }
         } else {
            ++sequence;
         }

         int index = this.indexOf(sequence);
         if(this.slots[index].baseline.get() != sequence && !AgentFlags.stopEarly) {
            break;
         }

         timestamps[read] = this.slots[index].timestamp;
         entries[read] = this.slots[index].aggregate;
         this.consumerSequence.set(sequence);
         this.signalWaiters();
         if(AgentFlags.stopEarly) {
            break;
         }
      }

   }

   int getCapacity() {
      return this.capacity;
   }

   int size() {
      return this.distance(this.producerSequence.get(), this.consumerSequence.get());
   }

   private synchronized void signalWaiters() {
      if(this.waiting > 0) {
         this.notifyAll();
      }

   }

   synchronized void reset() {
      if(this.waiting == 0) {
         this.producerSequence.set(-1L);
         this.consumerSequence.set(-1L);
      }

   }

   private static char[] decodeChars(String s) {
      char[] a = s.toCharArray();
      if(a.length == 1) {
         a[0] = (char)(a[0] ^ 83);
      }

      return a;
   }

   // Reverses the XOR obfuscation of a string constant.
   private static String decodeString(char[] a) {
      for(int i = 0; i < a.length; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 115;
            break;
         case 1:
            key = 109;
            break;
         case 2:
            key = 63;
            break;
         case 3:
            key = 13;
            break;
         default:
            key = 83;
            break;
         }

         a[i] = (char)(a[i] ^ key);
      }

      return (new String(a)).intern();
   }
}
