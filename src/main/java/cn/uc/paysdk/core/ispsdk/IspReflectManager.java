/*
 * Detects the device CPU word size and picks a carrier billing reflector. getCpuArch tries three
 * sources in turn: a system property read by reflection, then the first line of /proc/cpuinfo,
 * then the ELF class byte of libc, and falls back to "32". The singleton manager holds a fixed,
 * ordered list of reflector class names. findReflector loads each class by name, creates an
 * instance, and keeps the first whose type matches and whose check passes as currentReflector. The
 * static ispAvailable flag is raised when the singleton is built and can be lowered when a carrier
 * library fails to initialise.
 */
package cn.uc.paysdk.core.ispsdk;

import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.core.ispsdk.chinamobile.ChinaMobileMMPay;
import cn.uc.paysdk.core.ispsdk.chinamobile.ChinaMobileNjReflectPay;
import cn.uc.paysdk.core.ispsdk.chinamobile.ChinaMobileReflector;
import cn.uc.paysdk.core.ispsdk.telecom.ChinaTelecomReflect;
import cn.uc.paysdk.core.ispsdk.unicom.ChinaUnicomWoCall;
import cn.uc.paysdk.framework.common.util.debug.log.DebugLog;
import cn.uc.paysdk.lib.logger.Logs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 运营商反射模块。
 * 自动检查运营商 SDK，返回相应的 Reflect 类进行计费。
 */
public class IspReflectManager{
    private static final String LOG_TAG = "ISPReflectManager";

    private Context context = null;
    /**
     * Fully qualified class names, tried in array order by searchReflector; filled by the
     * constructor.
     */
    private String[] reflectorClassNames = new String[]{};
    /**
     * Last reflector that matched; a search that finds nothing leaves it unchanged, so it can
     * still hold a result from an earlier call.
     */
    private IspReflector currentReflector = null;
    private static IspReflectManager instance = null;
    
    // 当前运营商是否可用的标识
    public static boolean ispAvailable = false;
    
    // 手机cpu信息，是32位还是64位的
    public static final String ARCH_32 = "32";
    public static final String ARCH_64 = "64";
    private static final int ELF_CLASS_32BIT = 1; // 32bit
    private static final int ELF_CLASS_64BIT = 2; // 64bit
    /**
     * Index of the class byte within the 16-byte ELF identification block that readElfHeader
     * returns; per the ELF standard, 1 there means 32-bit and 2 means 64-bit.
     */
    private static final int ELF_CLASS_OFFSET = 4;
    /**
     * Any non-empty value for this property is taken as proof of 64-bit support and ends the
     * detection early.
     */
    private static final String PROP_CPU_ABILIST64 = "ro.product.cpu.abilist64";
    private static final String LIBC_32_PATH = "/system/lib/libc.so";
    private static final String LIBC_64_PATH = "/system/lib64/libc.so";
    private static final String CPUINFO_PATH = "/proc/cpuinfo";
    /**
     * getCpuArch
     * @param context
     * @return 返回"32"表示32位，返回"64"表示64位，不能肯定是哪个位时，默认返回32位的
     */
    public static String getCpuArch(Context context) {
        // The property is checked first because it needs no file access; a reflection failure
        // yields an empty string, which falls through to the file checks.
        String propertyAbilist64 = readSystemProperty(PROP_CPU_ABILIST64, "");
        if (propertyAbilist64.length() > 0){
            DebugLog.print("CUP_INFO", "CPU arch is 64bit");
            return ARCH_64;
        }

        //Read /proc/cpuinfo
        boolean isCpuInfo64 = isCpuInfoArch64();
        if(isCpuInfo64){
            return ARCH_64;
        }

        //Read libc.so
        boolean isLibc64 = isLibcArch64();
        if(isLibc64){
            return ARCH_64;
        }

        // Reached only when every source failed or reported 32-bit, so a device that cannot be
        // classified is treated as 32-bit.
        DebugLog.print("CUP_INFO", "return cpu DEFAULT 32bit!");
        return ARCH_32;
    }

    /**
     * Reads only the first line of /proc/cpuinfo and reports 64-bit when its lower-cased text
     * contains "arch64"; for example "Processor : AArch64 Processor" matches. A missing file, a
     * read error or empty content all give false.
     */
    private static boolean isCpuInfoArch64(){
        boolean isCpuInfo64 = false;
        InputStream is = null;
        BufferedReader reader = null;
        try {
            File file = new File(CPUINFO_PATH);
            if(file != null && file.exists()){
                is = new FileInputStream(file);
                reader = new BufferedReader(new InputStreamReader(is), 512);
                String read = reader.readLine();
                if (read == null || read.length() <= 0
                        || (!read.toLowerCase(Locale.US).contains("arch64"))) {
                    DebugLog.print("CUP_INFO", "/proc/cpuinfo is not arch64");
                }else{
                    DebugLog.print("CUP_INFO", "/proc/cpuinfo contains is arch64");
                    isCpuInfo64 = true;
                }
            }
        } catch (Throwable e) {
            DebugLog.print("CUP_INFO", "read /proc/cpuinfo error = " + e.toString());
        } finally {
            // The reader and the stream are each closed in their own try, so a failure closing one
            // does not skip the other.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isCpuInfo64;
    }

    /**
     * 判断libc.so是不是64bit的。
     * 当/system/lib/libc.so是64bit的，或者/system/lib64/libc.so是64bit的，那么手机支持64bit APP。
     * @return
     */
    private static boolean isLibcArch64(){
        // Either libc location counts: a 64-bit object under /system/lib is accepted just as one
        // under /system/lib64 is, and the first match returns true at once.
        boolean isLibc64 = false;
        File libc32 = new File(LIBC_32_PATH);
        if(libc32 != null && libc32.exists()){
            //判断libc 32是64bit还是32bit的
            byte[] header = readElfHeader(libc32);
            // The null check covers missing files and short reads, for which readElfHeader returns
            // null.
            if(header != null && header[ELF_CLASS_OFFSET] == ELF_CLASS_64BIT){
                DebugLog.print("CUP_INFO", LIBC_32_PATH + " is 64bit");
                return true;
            }
        }
        File libc64 = new File(LIBC_64_PATH);
        if(libc64 != null && libc64.exists()){
            //判断libc 64是64bit还是32bit的
            byte[] header = readElfHeader(libc64);
            if(header != null && header[ELF_CLASS_OFFSET] == ELF_CLASS_64BIT){
                DebugLog.print("CUP_INFO", LIBC_64_PATH + " is 64bit");
                return true;
            }
        }
        return isLibc64;
    }

    /**
     * 读取FILE的ELF header，判断是32bit，还是64bit
     * @param libFile
     * @return
     */
    private static byte[] readElfHeader(File libFile){
        // Returns the first 16 bytes of the file, or null if the file is missing, cannot be
        // opened, or a single read yields fewer than 16 bytes.
        if(libFile == null || !libFile.exists()){
            return null;
        }
        FileInputStream fis = null;
        try {
            // If opening fails, fis stays null, so the read block below is skipped and null is
            // returned.
            fis = new FileInputStream(libFile);
        } catch (Throwable e) {
            DebugLog.print("CUP_INFO", "Error:" + e.toString());
        }
        try {
            if (fis != null) {
                byte[] buffer = new byte[16];
                int count = fis.read(buffer, 0, buffer.length);
                if (count != 16) {
                    DebugLog.print("CUP_INFO", "Error: e_indent lenght should be 16, but actual is " + count);
                } else {
                    return buffer;
                }
            }
        } catch (Throwable e) {
            DebugLog.print("CUP_INFO", "Error:" + e.toString());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get through reflection, because that class is
     * not in the public SDK; when reflection throws, the failure is logged and defaultValue is
     * returned.
     */
    private static String readSystemProperty(String propertyName,
            String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", new Class[] { String.class, String.class });
            value = (String) method.invoke(clazz, propertyName, "");
        } catch (Exception e) {
            DebugLog.print("CUP_INFO", "key = " + propertyName + ", error = " + e.getMessage());
        }
        DebugLog.print("CUP_INFO", propertyName + " = " + value);
        return value;
    }
    
    /**
     * Construct the isp reflect manager
     * 
     * @param ctx
     *            context
     */
    private IspReflectManager(Context ctx) {
        // This context is the one every later check call receives.
        this.context = ctx;
        // The order sets priority: when several classes report the same type and pass their check,
        // the earliest one in this list wins.
        this.reflectorClassNames = new String[] { 
                ChinaMobileReflector.class.getName(),
                ChinaTelecomReflect.class.getName(), 
                ChinaMobileNjReflectPay.class.getName(), 
                ChinaMobileMMPay.class.getName(), 
                ChinaUnicomWoCall.class.getName() };
        // Building the singleton marks the carrier path available; a failed carrier initialisation
        // can later set the flag back to false.
        ispAvailable = true;
    }

    /**
     * singleton
     * 
     * @param ctx
     * @return
     */
    public synchronized static IspReflectManager getInstance(Context ctx) {
        // Only the first caller's context is kept, and contexts passed on later calls are ignored;
        // synchronization stops two threads from each creating a manager.
        if (instance == null) {
            instance = new IspReflectManager(ctx);
        }
        return instance;
    }

    /**
     * Get the current reflector
     * 
     * @return reflector
     */
    public IspReflector getCurrentReflector() {
        return currentReflector;
    }

    /**
     * 
     * 根据传入的运营商id，反射相应的运营商处理类
     * 
     * @param type 运营商id
     * @param configData 运营商sdk所需初始化参数
     * @return 成功返回运营商处理类，失败返回null
     */    
    public IspReflector findReflector(int type, Bundle configData) {
        Logs.d(LOG_TAG, "start sdk version checking....");
        IspReflector reflect = this.searchReflector(type, configData);
        Logs.d(LOG_TAG, "checking sdk version end = ");
        return reflect;
    }

    /**
     * Each call loads and creates fresh instances. Any Throwable, whether from a missing class, a
     * failing constructor, a failed cast or a throwing check, moves on to the next name. Returns
     * null when no name matches.
     */
    private IspReflector searchReflector(int type, Bundle configData) {
        for (String refName : reflectorClassNames) {
            try {
                Class<?> klass = Class.forName(refName);
                IspReflector reflect = (IspReflector) klass.newInstance();
                // The type is compared first, so check only runs on reflectors of the requested
                // type.
                if (reflect.getISPType() == type && reflect.check(context, configData)) {
                    currentReflector = reflect;
                    return currentReflector;
                }
            } catch (Throwable e) {
            }
        }
        return null;
    }
    
}
