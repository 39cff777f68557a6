package com.dralatec.traceback.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class InstalledAppsReader {
    // ========================================
    // 内部类
    // ========================================
    public interface PackageNamesCallback {
        /**
         * 回调方法，用于通知在指定的包名列表中找到了哪些应用。
         *
         * @param foundNames 在指定的包名列表中找到的已安装应用的包名列表
         */
        void onPackagesFound(List<String> foundNames);
    }
    public interface InstalledAppsCallback {
        /**
         * 已安装应用列表加载完成后回调
         */
        void onAppsLoaded(List<ApplicationInfo> apps);
    }

    private static char[] encodedChars = {};

    Context context;

    /**
     * 构造函数，用于创建 InstalledAppsReader 实例。
     * 保存的是应用程序上下文。
     *
     * @param context 用于获取应用程序上下文的 Context 对象
     */
    public InstalledAppsReader(Context context) {
        super();
        this.context = context.getApplicationContext();
    }

    // ========================================
    // ========== 根据参数返回已安装的应用 ==========
    // ========================================

    /**
     * 异步加载并筛选已安装的应用
     */
    public void filterInstalledPackages(final List<String> names, final PackageNamesCallback callback) {
        loadInstalledApps(getWrapper(names, callback));
    }

    /**
     * 异步加载已安装的应用列表并执行传入的回调函数。
     */
    public void loadInstalledApps(final InstalledAppsCallback callback) {
        Dispatcher.execute(new AppsLoadTask(this, callback));

    }

    // ========================================
    // ========== 获取已安装应用的信息 ==========
    // ========================================

    /**
     * 获取指定包名的应用安装时间。
     *
     * @param packageName 应用包名
     * @return 返回安装时间的时间戳（毫秒），如果获取失败返回 0
     */
    public long getFirstInstallTime(String packageName) {
        try {
            PackageManager packageManager =  context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.firstInstallTime;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * 获取指定包名的应用最后更新时间，如果获取失败返回 0
     */
    public long getLastUpdateTime(String packageName) {
        try {
            PackageManager packageManager =  context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.lastUpdateTime;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * 检查指定的应用程序是否已安装
     */
    public boolean isInstalled(String packageName) {
        return  getApplicationInfo(packageName)!= null;
    }

    /**
     * 获取一个固定包名应用的 UID，获取失败返回 -1
     */
    public int getAppUid() {
        ApplicationInfo applicationInfo = getApplicationInfo(decode(true, "", new int[]{}).intern());
        if (null != applicationInfo) {
            return applicationInfo.uid;
        } else {
            return -1;
        }
    }

    // ========================================
    // ========== 获取ApplicationInfo对象 ==========
    // ========================================
    /**
     * 获取指定包名的应用信息对象
     *
     * @param packageName 应用包名
     * @return 返回 ApplicationInfo 对象，如果获取失败返回 null
     */
    private ApplicationInfo getApplicationInfo(String packageName) {
        try {
            PackageManager packageManager =  context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            return appInfo;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
            TracebackLogger.logErrorQuiet(decode(true, "", new int[]{}).intern(),
                    decode(false, "", new int[]{}).intern() + e.getLocalizedMessage());
        }
        return null;
    }

    // ========================================

    /**
     * 创建一个适配的异步加载已安装应用列表的封装类
     */
    private InstalledAppsCallback getWrapper(final List<String> names, final PackageNamesCallback callback) {
        return new InstalledAppsCallback() {
            @Override
            public void onAppsLoaded(List<ApplicationInfo> apps) {
                List<String> foundNames = new ArrayList<String>();
                for (ApplicationInfo app : apps) {
                    if (names.contains(app.packageName)) {
                        foundNames.add(app.packageName);
                    }
                }
                callback.onPackagesFound(foundNames);
            }
        };
    }

    // ========================================
    // ========== 字符串解码 ==========
    // ========================================

    /**
     * 从 encodedChars 中取出一段字符并还原为字符串。
     * params 依次为：起始位置、长度、偏移量、旋转位数。
     */
    private static String decode(boolean reverse, String mask, int[] params) {
        try {
            byte[] maskBytes = null;
            if (mask != null) {
                maskBytes = mask.getBytes("");
            }
            int start = params[0];
            int length = params[1];
            int offset = params[2];
            int rotation = params[3];
            char[] chars = new char[length];
            System.arraycopy(encodedChars, start, chars, 0, length);
            if (maskBytes != null) {
                char[] unmasked = new char[length];
                char previous = '\0';
                for (int i = 0; i < length; i++) {
                    if (maskBytes[i] == 1) {
                        unmasked[i] = (char) ((chars[i] << 1) + 1 - previous);
                    } else {
                        unmasked[i] = (char) ((chars[i] << 1) - previous);
                    }
                    previous = unmasked[i];
                }
                chars = unmasked;
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
            }
            if (reverse) {
                char[] reversed = new char[length];
                for (int i = 0; i < length; i++) {
                    reversed[i] = chars[length - i - 1];
                }
                chars = reversed;
            }
            if (offset > 0) {
                for (int i = 0; i < length; i++) {
                    chars[i] -= params[2];
                }
            }
            return new String(chars);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // 不经包装地重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
