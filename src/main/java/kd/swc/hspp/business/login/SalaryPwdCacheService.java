/*
 * Keeps one employee's login tries and reset code in SWCAppCache, per page key
 * ("hspp_mobpwdinit" for logins, "hspp_mobpwdreset" for codes). Five wrong passwords lock the
 * login for thirty minutes. A reset code stays live for its duration in seconds, or until
 * five wrong tries.
 */
package kd.swc.hspp.business.login;

import kd.swc.hsbp.common.cache.ISWCAppCache;
import kd.swc.hsbp.common.cache.SWCAppCache;

public class SalaryPwdCacheService {
    /** 允许输错密码的次数 */
    private static final int MAX_ERROR_COUNT = 5;

    /** 锁定时长(毫秒) */
    private static final long LOCK_MILLIS = 30 * 60 * 1000L;

    private static final String ERROR_COUNT = "errorcount";

    private static final String LOCK_END = "lockend";

    private static final String CODE = "code";

    private static final String EXPIRE_TIME = "expiretime";

    private final ISWCAppCache cache;

    public SalaryPwdCacheService(Long employeeId, String pageKey) {
        this.cache = SWCAppCache.get(pageKey + "_" + employeeId);
    }

    /**
     * False while the login is locked; a lock that has ended is cleared.
     */
    public boolean isEnableInputPwd() {
        Long lockEnd = cache.get(LOCK_END, Long.class);
        if (lockEnd == null) {
            return true;
        }
        if (System.currentTimeMillis() < lockEnd) {
            return false;
        }
        clearPwdCache();
        return true;
    }

    /**
     * Counts a wrong password or code and returns the tries left; at 0 the login is locked.
     */
    public int setPwdCache() {
        Integer count = cache.get(ERROR_COUNT, Integer.class);
        int errorCount = count == null ? 1 : count + 1;
        cache.put(ERROR_COUNT, errorCount);
        int left = MAX_ERROR_COUNT - errorCount;
        if (left <= 0) {
            cache.put(LOCK_END, System.currentTimeMillis() + LOCK_MILLIS);
            return 0;
        }
        return left;
    }

    public void clearPwdCache() {
        cache.remove(ERROR_COUNT);
        cache.remove(LOCK_END);
        cache.remove(CODE);
        cache.remove(EXPIRE_TIME);
    }

    /**
     * Keeps the code, its count of wrong tries and its expiry, duration seconds from now.
     */
    public void setDataCache(String code, int count, int duration) {
        cache.put(CODE, code);
        cache.put(ERROR_COUNT, count);
        cache.put(EXPIRE_TIME, System.currentTimeMillis() + duration * 1000L);
    }

    /**
     * The stored code, kept after it expires until the cache is cleared.
     */
    public String getData() {
        return cache.get(CODE, String.class);
    }

    /**
     * Seconds left before the stored code expires, rounded up; 0 when none or expired.
     */
    public int getFailureTime() {
        Long expireTime = cache.get(EXPIRE_TIME, Long.class);
        long left = expireTime == null ? 0 : expireTime - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) ((left + 999) / 1000);
    }
}
