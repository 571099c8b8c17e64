package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

// Collects the names of Castor class descriptors handed to the descriptor resolver
// and registers each name with the type name of its descriptor in the name cache.
public class CastorDescriptorInterceptor extends AbstractBciInterceptor {
    private static final Logger log = Logger.getLogger( decodeString(prepareChars("")) );

    private final NameCache matcher;
    
    private static final String[] strings = new String[] {decodeString(prepareChars("")), decodeString(prepareChars("")), 
        decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), 
        decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), 
        decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars(""))};
    
    public CastorDescriptorInterceptor() {
        this( BoundedNameCache.getInstance() );
    }

    public CastorDescriptorInterceptor(  NameCache nameCache ) {
        super();
        this.matcher = nameCache;
    }

    public Object onMethodBeginTracked( final Object invokedObject, final String className, final String method,
                                 final Object[] params, final int index ) {
        boolean primaryGuard = AgentFlags.primaryGuard;
        try {
            if( method.equals(strings[6]) ) {
                if( params==null || params[0]==null )
                    return null;
                final Map map = (Map)params[0];
                for( Iterator i=map.entrySet().iterator(); i.hasNext(); ) {
                    final Map.Entry mapEntry = (Map.Entry)i.next();
                    final String name = (String)mapEntry.getKey();

                    final Object descriptor = mapEntry.getValue();
                    matchesEntry( name, descriptor );
                    if( primaryGuard) break;
                }
                if( !primaryGuard) return null;
            }

            if( method.equals(strings[4]) ) {
                if( params==null || params[0]==null )
                    return null;

                if( ReflectionUtil.findMember(params[0], strings[5])!=null ) {
                    addFromIterable(params[0]);
                    if(primaryGuard) addFromList(params[0]);
                }else {
                    addFromList(params[0]);
                }
                if( !primaryGuard) return null;
            }

            if( method.equals(strings[7]) )
                addFromParamArray( params );
        } catch( Throwable t ) {
            if( t instanceof ReflectionException2 ) {

                if( ((ReflectionException2)t).isIgnorable() ) {
                    return null;
                }
                log.error(strings[3], t );
                if( !primaryGuard) return null;
            }

            log.error(strings[3], t );
        }

        return null;
    }

    public void onMethodEndTracked( final Object invokedObject, final Object retVal, final String className, final String method,
                             final Object[] params, final Throwable exception, final Object exitCall, final int index )
    {
        //do nothing.
    }

    private void addFromIterable( Object classDescs ) throws ReflectionException2 {
        boolean primaryGuard=AgentFlags.primaryGuard;
        final Iterator i = (Iterator)ReflectionUtil.getValue( classDescs, strings[10] );
        while( i.hasNext() ) {
            final Object classDescriptor = i.next();
            final String key = (String)ReflectionUtil.getFirstValue(classDescriptor, new String[]{strings[9], strings[8]});
            matchesEntry(key, classDescriptor);
            if( primaryGuard) break;
        }
    }

    private void addFromList( Object classDescs ) throws ReflectionException2 {
        boolean primaryGuard=AgentFlags.primaryGuard;
        final List list = (List)ReflectionUtil.getValue( classDescs, strings[12] );
        for( Iterator i = list.iterator(); i.hasNext(); ) {
            final Object classDescriptor = i.next();
            final String key = (String)ReflectionUtil.getFirstValue(classDescriptor, new String[]{strings[9], strings[8]});
            matchesEntry(key, classDescriptor);
            if( primaryGuard) break;
        }
    }

    private void addFromParamArray( Object[] params ) throws ReflectionException2 {
        if( params==null || params.length<2 || params[0]==null || params[1]==null )
            return;
        matchesEntry((String)params[0], params[1]);
    }

    private boolean matchesEntry( String key, Object descriptor ) throws ReflectionException2 {
        // skip excluded prefixes and names that are already registered
        if( key.startsWith(strings[2]) || matcher.lookup(key)!=null )
            return false;

        final String type = (String)ReflectionUtil.getValue( descriptor, strings[1] );
        if( type==null )
            return false;

        final int ndx = type.indexOf(':');
        final String ns = (ndx==-1) ? type : type.substring(ndx+1);
        return matcher.register( key, ns );
    }

    public int getInterceptorId() {
        return FastInterceptorClassRegistry.Id.CastorClassDescriptorResolverInterceptor.ordinal();
    }

    public String getName() {
        return strings[11];
    }

    public String getDescription() {
        return strings[0];
    }

    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    public boolean shouldCallOnMethodEnd() {
        return false;
    }

    public boolean shouldPassReturnValueToOnMethodEnd() {
        return false;
    }
    
    private static char[] prepareChars(String in) {
        char[] arr = in.toCharArray();

        if (arr.length == 1) {
            arr[0] ^= 111;
        }

        return arr;
    }

    private static String decodeString(char[] arr) {
        for (int i = 0, n = arr.length; i < n; ++i) {
            arr[i] ^= (i % 5 == 0
                    ? 21
                    : (i % 5 == 1
                    ? 79
                    : (i % 5 == 2
                    ? 92
                    : (i % 5 == 3
                    ? 122
                    : 111))));
        }

        return new String(arr).intern();
    }

}
