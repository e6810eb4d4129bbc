// Stand-in for the platform's TXHandle: holds the scope's writes until close commits them, or drops them on rollback.
package kd.bos.db.tx;

import java.util.ArrayList;
import java.util.List;

public class TXHandle {

    private final List<Runnable> writes = new ArrayList<>();

    private boolean rollback;

    public void defer(Runnable write) {
        writes.add(write);
    }

    public void markRollback() {
        rollback = true;
    }

    public void close() {
        TX.end();
        if (!rollback) {
            writes.forEach(Runnable::run);
        }
    }
}
