package jp.co.brasarix.android.carrybooks_free;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import jp.co.brasarix.android.carrybooks_free.db.CommonItem;
import jp.co.brasarix.android.carrybooks_free.db.DaoFactory;
import jp.co.brasarix.android.carrybooks_free.db.IGoodsDao;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test host: clears the app's static state as a process restart does, runs AsyncTasks on a real
 * thread it can wait for, and drives screens the way the framework starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShelfTestBase {
    private static final AtomicInteger RUNNING = new AtomicInteger();
    /** One background thread, in order, as AsyncTask.execute runs on the SDK 35 host. */
    private static final ExecutorService POOL = Executors.newSingleThreadExecutor();

    protected Application app;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        clearStaticState();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            RUNNING.incrementAndGet();
            POOL.execute(() -> {
                try {
                    task.run();
                } finally {
                    RUNNING.decrementAndGet();
                }
            });
        });
        deleteAll(new File(System.getenv("EXTERNAL_STORAGE")));
    }

    /** What a process restart clears: the DAO singleton, cached preferences and images. */
    protected static void clearStaticState() throws Exception {
        for (Field f : PreferenceAccessor.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, f.getType() == int.class ? (Object) (-1) : null);
            }
        }
        Field dao = DaoFactory.class.getDeclaredField("mBookDao");
        dao.setAccessible(true);
        dao.set(null, null);
        Field cache = CommonClass.class.getDeclaredField("mCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        f.delete();
    }

    /** Runs the main looper until no AsyncTask is running and nothing is queued. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = (RUNNING.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) ? quiet + 1 : 0;
            pause(5);
        }
    }

    /** Runs the main looper until the condition holds, for work on threads of the app's own. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            pause(10);
        }
        settle();
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    protected IGoodsDao dao() {
        return DaoFactory.getGoodsDao(DaoFactory.Goods.BOOKS, app);
    }

    protected CommonItem book(String title, String author, String genre) {
        CommonItem item = new CommonItem();
        item.setTitle(title);
        item.setAuthor(author);
        item.setGenre(genre);
        return item;
    }

    protected long store(String title, String author, String genre) {
        return dao().add(book(title, author, genre));
    }

    /** The launcher activity that the manifest names, created and shown as the host does. */
    protected ActivityController<BookShelfActivity> launchShelf() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        assertTrue(name.endsWith(".BookShelfActivity"));
        ActivityController<BookShelfActivity> shelf = Robolectric.buildActivity(BookShelfActivity.class, main).setup();
        settle();
        return shelf;
    }

    /** Starts the activity that the given one asked for last, as the framework would. */
    protected <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", next != null
                && next.getComponent().getClassName().equals(type.getName()));
        ActivityController<T> c = Robolectric.buildActivity(type, next).setup();
        settle();
        return c;
    }

    /** Hands a finished activity's result back to the one that started it, which then resumes. */
    protected void returnTo(ActivityController<? extends Activity> caller, Activity finished) {
        Activity a = caller.get();
        caller.pause();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(request == null ? new Intent() : request.intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        caller.resume();
        settle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String rowTitle(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.toptext)).getText().toString();
    }
}
