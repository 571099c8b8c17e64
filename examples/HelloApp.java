/*
 * The agent's host example: a tiny application for the agent to start in.
 *
 * Run it with the agent (from the project's root, after `mvn -B package`):
 *     java -javaagent:target/fenvetra-agent-1.0-SNAPSHOT.jar examples/HelloApp.java
 * The JVM runs the agent's premain (JavaAgent) before this main; then the app prints its lines.
 */
public class HelloApp
{
    public static void main(String[] args) throws InterruptedException
    {
        System.out.println("HelloApp: started");
        long total = 0;
        for (int i = 1; i <= 5; i++)
        {
            total += work(i);
            Thread.sleep(100);
        }
        System.out.println("HelloApp: done, total " + total);
    }

    static long work(int n)
    {
        long sum = 0;
        for (int i = 0; i < n * 1000; i++)
        {
            sum += i % 7;
        }
        return sum;
    }
}
