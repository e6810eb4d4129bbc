// Stand-in for the platform's TX: opens a transaction scope on the current thread.
package kd.bos.db.tx;

public class TX {

    private static final ThreadLocal<TXHandle> CURRENT = new ThreadLocal<>();

    public static TXHandle required() {
        TXHandle handle = new TXHandle();
        CURRENT.set(handle);
        return handle;
    }

    public static TXHandle current() {
        return CURRENT.get();
    }

    static void end() {
        CURRENT.remove();
    }
}
