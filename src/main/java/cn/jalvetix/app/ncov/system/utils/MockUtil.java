/*
 * Holds fixed demo data: page numbers, banner image addresses, a demo string list served through a
 * memory-cache aspect, and an enum of content pages. getDemoData builds a join point from the
 * static part prepared at class load and wraps buildDemoData in a closure. It hands both to the
 * MemoryCache aspect and returns the collection the aspect gives back.
 */
package cn.jalvetix.app.ncov.system.utils;

import com.xuexiang.xaop.annotation.MemoryCache;
import com.xuexiang.xaop.aspectj.MemoryCacheAspectJ;

import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.Collection;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MockUtil {

    /**
     * Declared before the static block, so its null initializer runs first and initJoinPoints then
     * fills it; placing it after the block would reset it to null.
     */
    private static JoinPoint.StaticPart getDemoDataStaticPart = null;
    private static Annotation memoryCacheAnnotation;

    static {
        initJoinPoints();
    }

    public static String[] pageNumbers = {"1","2","3","4","5"};

    public static String[] bannerUrls={
            "http://cdn.sample.example/app/ncov/banner/01.png",
            "http://cdn.sample.example/app/ncov/banner/02.png",
            "http://cdn.sample.example/app/ncov/banner/03.png",
            "http://cdn.sample.example/app/ncov/banner/04.png",
            "http://cdn.sample.example/app/ncov/banner/05.png"};

    private static void initJoinPoints() {
        Factory factory = new Factory("MockUtil.java", MockUtil.class);
        getDemoDataStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "getDemoData", "cn.jalvetix.app.ncov.system.utils.MockUtil", "", "", "",
                        "java.util.Collection"), 66);
    }

    static final Collection buildDemoData(JoinPoint joinPoint) {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""});
    }

    // 经由 MemoryCache 切面执行，结果来自 buildDemoData
    @MemoryCache
    public static Collection<String> getDemoData() {
        try {
            JoinPoint joinPoint = Factory.makeJP(getDemoDataStaticPart, null, null);
            MemoryCacheAspectJ aspect = MemoryCacheAspectJ.aspectOf();
            Object[] closureState = {joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new MockUtil$AjcClosure1(closureState).linkClosureAndJoinPoint(65536);
            Annotation annotation = memoryCacheAnnotation;
            if (annotation == null) {
                // The annotation is looked up reflectively on the first call and then kept in the
                // static field for later calls.
                annotation = MockUtil.class.getDeclaredMethod("getDemoData").getAnnotation(MemoryCache.class);
                memoryCacheAnnotation = annotation;
            }
            return (Collection) aspect.aroundJoinPoint(proceedingJoinPoint, (MemoryCache) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // 原样抛出未声明的受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable, checked or not, be thrown unchanged; the
        // RuntimeException return type only lets the caller write throw in front of the call.
        throw (T) thrown;
    }


    enum ContentPage {
        在线(0),
        离线(1);

        private final int position;

        private ContentPage(int position) {
            this.position = position;
        }

    public static MockUtil.ContentPage getPage(int position) {
        // Indexes values(), so a position outside 0 to size() - 1 throws
        // ArrayIndexOutOfBoundsException.
        return values()[position];
    }

    public static int size() {
        return values().length;
    }

    public static String[] getPageNames() {
        MockUtil.ContentPage[] pages = values();
        String[] pageNames = new String[pages.length];

        for(int i = 0; i < pages.length; ++i) {
            // Names come in declaration order, matching the indexing that getPage uses.
            pageNames[i] = pages[i].name();
        }

        return pageNames;
    }

    public int getPosition() {
        return this.position;
    }
    }
}
