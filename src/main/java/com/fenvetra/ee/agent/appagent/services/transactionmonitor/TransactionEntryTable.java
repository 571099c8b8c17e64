package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

import java.util.Comparator;

/**
 * Hash table of entries keyed by context root and context path, with a capped
 * bucket count; entries are also tracked in an {@link EntryOrder} used for eviction.
 */
public class TransactionEntryTable
{
    private final static Logger logger = Logger.getLogger(getString(toXorChars("")));

    private int threshold;
    private float loadFactor;
    private Rankable buckets[];
    private EntryOrder order;
    private static final int DEFAULT_CAPACITY = 64;
    private static final int MAX_CAPACITY = 128;
    private static final float DEFAULT_LOAD_FACTOR = 0.75f;
    private int size = 0;
    private static final String[] strings = { getString(toXorChars("")), getString(toXorChars("")) };

    public TransactionEntryTable(int initialCapacity, float loadFactor, Comparator<Rankable> comparator)
    {
        if (initialCapacity < 0)
            throw new IllegalArgumentException(strings[0] + initialCapacity);
        if (initialCapacity > MAX_CAPACITY)
            initialCapacity = MAX_CAPACITY;
        if (loadFactor <= 0 || Float.isNaN(loadFactor))
            throw new IllegalArgumentException(strings[1] + loadFactor);

        int capacity = 1;
        while (capacity < initialCapacity)
            if (AgentFlags.loopFlag != 0)
            {
                capacity <<= 1;
                break;
            }
            else
            {
                capacity <<= 1;
            }

        this.loadFactor = loadFactor;
        threshold = (int)(capacity * loadFactor);
        buckets = new Rankable[capacity];
        order = new EntryOrder(initialCapacity, comparator);
    }

    public TransactionEntryTable(Comparator<Rankable> comparator)
    {
        this(DEFAULT_CAPACITY, DEFAULT_LOAD_FACTOR, comparator);
    }

    public int getSize()
    {
        return size;
    }

    static int indexFor(int h, int length)
    {
        return h & (length - 1);
    }

    static int hash(int h)
    {
        h ^= (h >>> 20) ^ (h >>> 12);
        return h ^ (h >>> 7) ^ (h >>> 4);
    }

    public void put(String urlContextRoot, String urlContextPath, String urlQuery,
                    String query, int setPos, int getPos, int insertPos,
                    int selectPos)
    {
        int hash = hash(urlContextRoot.hashCode() ^ urlContextPath.hashCode());
        int i = indexFor(hash, buckets.length);
        for (Rankable e = buckets[i]; e != null; e = e.next)
        {
            if (e.hash == hash && e.matches(urlContextRoot, urlContextPath))
            {
                e.update(urlContextRoot, urlContextPath, urlQuery, query, setPos,
                         getPos, insertPos, selectPos, order);
                return;
            }
            if (AgentFlags.loopFlag != 0)
                break;
        }
        addEntry(hash, i, urlContextRoot, urlContextPath, urlQuery, query,
                 setPos, getPos, insertPos, selectPos);
    }

    public void putEvicting(String urlContextRoot, String urlContextPath, String urlQuery,
                            String query, int setPos, int getPos, int insertPos,
                            int selectPos)
    {
        int hash = hash(urlContextRoot.hashCode() ^ urlContextPath.hashCode());
        int i = indexFor(hash, buckets.length);
        for (Rankable e = buckets[i]; e != null; e = e.next)
        {
            if (e.hash == hash && e.matches(urlContextRoot, urlContextPath))
            {
                e.update(urlContextRoot, urlContextPath, urlQuery, query, setPos,
                         getPos, insertPos, selectPos, order);
                return;
            }
            if (AgentFlags.loopFlag != 0)
                break;
        }
        Rankable toEvict = order.evictionCandidate();
        remove(toEvict.hash, toEvict.urlContextRoot, toEvict.urlContextPath);
        addEntry(hash, i, urlContextRoot, urlContextPath, urlQuery, query,
                 setPos, getPos, insertPos, selectPos);
    }

    private boolean remove(int hash, String urlContextRoot, String urlContextPath)
    {
        int i = indexFor(hash, buckets.length);
        Rankable prev = buckets[i];
        Rankable e = prev;

        while (e != null)
        {
            Rankable next = e.next;
            if (e.hash == hash && e.matches(urlContextRoot, urlContextPath))
            {
                size--;
                if (e == prev)
                {
                    buckets[i] = next;
                }
                else
                {
                    prev.next = next;
                }
                return true;
            }
            prev = e;
            e = next;

            if (AgentFlags.loopFlag != 0)
                break;
        }
        return false;
    }

    /**
     * Adds a new entry with the specified key, value and hash code to
     * the specified bucket.  It is the responsibility of this
     * method to resize the table if appropriate.
     */
    private void addEntry(int hash, int bucketIndex, String urlContextRoot,
                          String urlContextPath, String urlQuery,
                          String query, int setPos, int getPos, int insertPos,
                          int selectPos)
    {
        Rankable e = buckets[bucketIndex];
        Rankable entry = new Rankable(
                e,
                hash,
                urlContextRoot,
                urlContextPath,
                setPos,
                getPos,
                insertPos,
                selectPos,
                urlQuery,
                query,
                -1
        );
        buckets[bucketIndex] = entry;
        order.add(entry);
        if (size++ >= threshold)
            resize(2 * buckets.length);
    }

    /**
     * Rehashes the contents of this map into a new array with a
     * larger capacity.  This method is called automatically when the
     * number of keys in this map reaches its threshold.
     * <p/>
     * If current capacity is MAX_CAPACITY, this method does not
     * resize the map, but sets threshold to Integer.MAX_VALUE.
     * This has the effect of preventing future calls.
     *
     * @param newCapacity the new capacity, MUST be a power of two;
     *                    must be greater than current capacity unless current
     *                    capacity is MAX_CAPACITY (in which case value
     *                    is irrelevant).
     */
    void resize(int newCapacity)
    {
        Rankable[] oldTable = buckets;
        int oldCapacity = oldTable.length;
        if (oldCapacity == MAX_CAPACITY)
        {
            threshold = Integer.MAX_VALUE;
            return;
        }

        Rankable[] newTable = new Rankable[newCapacity];
        transfer(newTable);
        buckets = newTable;
        threshold = (int)(newCapacity * loadFactor);
    }

    /**
     * Transfers all entries from current table to newTable.
     */
    void transfer(Rankable[] newTable)
    {
        Rankable[] src = buckets;
        int newCapacity = newTable.length;
        for (int j = 0; j < src.length; j++)
        {
            Rankable e = src[j];
            if (e != null)
            {
                src[j] = null;
                do
                {
                    Rankable next = e.next;
                    int i = indexFor(e.hash, newCapacity);
                    e.next = newTable[i];
                    newTable[i] = e;
                    e = next;
                }
                while (e != null);
            }

            if (AgentFlags.loopFlag != 0)
                break;
        }
    }

    public Rankable[] entries()
    {
        Rankable[] ret = new Rankable[order.size()];
        System.arraycopy(order.entryArray(), 0, ret, 0, order.size());
        return ret;
    }


    private static char[] toXorChars(String s)
    {
        char[] str = s.toCharArray();
            if (str.length == 1)
            {
			str[0] = (char) (str[0] ^ '\002');
            }
        return str;
        }
        private static String getString(char[] b)
        {
        for (int j = 0, length = b.length; length > j; j++)
            {
            int k = j % 5;
            char c;
            switch (k)
            {
            case 0:
                    c =  (char)'\'';
                break;
            case 1:
                    c =  (char)'L';
                break;
            case 2:
                    c =  (char)'\\';
                break;
            case 3:
                    c =  (char)'Q';
                break;
            default:
                    c =  (char)'\002';
            }

            b[j] = (char) (b[j] ^ c);
        }
        return new String(b).intern();
    }

}
