package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.agent.util.AgentFlags;
import org.apache.log4j.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.MBeanServer;

/**
 * Console that reads commands from standard input and runs them
 * against the MBean servers it was created with.
 */
@Deprecated
public class MBeanShell
{
    private static PrintStream out;
    private StringBuffer buffer = new StringBuffer();
    private static BufferedReader reader;
    private static Logger logger;
    private MBeanServer server;
    private Set<MBeanServer> servers;
    private static final String[] strings = { decodeString( toXorChars( "" ) ),
            decodeString( toXorChars( "" ) ), decodeString( toXorChars( "" ) ) };

    static
    {
        out = System.out;
        reader = new BufferedReader(new InputStreamReader(System.in));
        logger = Logger.getLogger( decodeString( toXorChars( "" ) ) );
    }

    /**
     * Creates a shell for a single MBeanServer.
     */
    public MBeanShell(MBeanServer server)
    {
        this.server = server;
        this.servers = Collections.singleton(server);
    }

    /**
     * Creates a shell for a set of MBeanServers.
     */
    public MBeanShell(Set<MBeanServer> svrSet)
    {
        this.servers = svrSet;
    }

    /**
     * Run the shell.
     * Exit on a null line or when the line matches the stop command (ignoring case).
     */
    public void run ()
    throws IOException
    {
		boolean alt = AgentFlags.alternateFlow;
		
        onStart();
        printPrompt();
        String cmd = reader.readLine();
        while ( ( cmd != null ) &&
        	( !cmd.trim().equalsIgnoreCase( strings[ 1 ] ) || alt ) )
        {
            try
            {
                if( !cmd.trim().equals("") )
                {
                    processCommand(cmd);
                }
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
            printPrompt();
            cmd = reader.readLine();
            if (alt) {
            	break;
            }
        }
    }

    /**
     * Called when the shell starts.  Does nothing by default;
     * subclasses may override it.
     */
    protected void onStart ()
    {
    }

    /**
     * Called for each command line typed.  Trims the line and executes it.
     */
    protected void processCommand(String command) throws Exception
    {
        command = command.trim();

        executeCommand(command);

    }

    private void executeCommand(String command)
        throws Exception
    {

		boolean alt = AgentFlags.alternateFlow;
    	
        StringTokenizer st = new StringTokenizer(command," ");
        String p1 = "";
        String p2 = "";
        parse:
        {
            if (st.countTokens() == 1) {
                p1 = st.nextToken();
            	if (!alt) {
            		break parse;
            	}
            }
            if (st.countTokens() == 2) {
                p1 = st.nextToken();
                p2 = st.nextToken();
            	if (!alt) {
            		break parse;
            	}
            }
            if (st.countTokens() == 3) {
                System.out.println( strings[ 2 ] );
                // the first of three tokens is skipped
                st.nextToken();
                p1 = st.nextToken();
                p2 = st.nextToken();
                try {
                    MBeanAttributeWriter.processServers( servers, p2, p1 );
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        // run the command against every server in the set
        for ( MBeanServer mBeanServer : servers ) {
            MBeanAttributeWriter.processServer( mBeanServer, p1, p2 );
        	if ( alt ) {
        		break;
        	}
        }

    }

    /**
     * Prints a line to standard output.
     */
    public void printLine(String line)
    {
        out.println(line);
    }

    /**
     * Print the command prompt.
     */
    protected void printPrompt()
    {
        out.print(strings[ 0 ]);
    }

    private static char[] toXorChars(String s) {
    	char[] r = s.toCharArray();
    	if (r.length == 1)
    		r[0] ^= (char)(58);
    	return(r);
    }
    private static String decodeString(char[] a) {
		int i;
		int l;
		char[] c;
		for (c = a, i = 0; i < (l = c.length); i++) {
			char value = c[ i ];
			int key;
			switch (i % 5) {
				case 0:
					key = 'A';
					break;
				case 1:
					key = '9';
					break;
				case 2:
					key = 'V';
					break;
				case 3:
					key = 'T';
					break;
				default:
					key = ':';
			}
			c[ i ] = (char) (value ^ key);
		}
		return (new String(c)).intern();
	}
}
