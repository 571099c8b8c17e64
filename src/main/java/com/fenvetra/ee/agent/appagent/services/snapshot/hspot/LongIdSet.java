package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.util.AgentFlags;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class LongIdSet
{
  private final Set<Long> ids = new HashSet();
  private final ReadWriteLock lock = new ReentrantReadWriteLock();
  private final Lock readLock = this.lock.readLock();
  private final Lock writeLock = this.lock.writeLock();
  private static final String logPrefix = xorDecode("".toCharArray()); 

  public void add(Long v)
  {
    this.writeLock.lock();
    try {
      if (!contains(v)) {
        this.ids.add(v);

        HotspotService.getLogger().info(logPrefix + v + "");
      }
    }
    finally
    {
      this.writeLock.unlock();
    }
  }

  public void addAll(Set<Long> connectionIds) {
    int flag = AgentFlags.lc;

    for (Long id : connectionIds) {
      add(id);
      if (flag != 0) break;
    }
  }

  public boolean contains(Long v) {
    this.readLock.lock();
    try {
      return this.ids.contains(v);
    }
    finally {
      this.readLock.unlock();
    }
  }

  public Set<Long> snapshot() {
    this.readLock.lock();
    try {
      return new HashSet(this.ids);
    }
    finally {
      this.readLock.unlock();
    }
  }

  private static String xorDecode(char[] encoded) {
    int i = 0; for (int len = encoded.length; len > i; i++) {
      int k = 0;
      switch (i % 5) {
      case 0:
        k = 53;
        break;
      case 1:
        k = 13;
        break;
      case 2:
        k = 25;
        break;
      case 3:
        k = 11;
        break;
      default:
        k = 75;
      }
      encoded[i] = ((char)(encoded[i] ^ k));
    }
    return new String(encoded).intern();
  }
}
