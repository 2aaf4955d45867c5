/*
 * Stand-in for the platform's database access: only id generation, rising per JVM.
 */
package kd.bos.db;

import java.util.concurrent.atomic.AtomicLong;

public class DB {
    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis() * 1000);

    public static long genLongId(String tableName) {
        return NEXT_ID.incrementAndGet();
    }
}
