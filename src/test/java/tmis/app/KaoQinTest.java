/*
 * Robolectric tests for the attendance screen. Each test signs in as admin, opens the screen,
 * drives its views and then checks both the texts shown and the records in the `server.data` list
 * "KaoQinPunches". The device position comes from the "baidu.location" system property, and an
 * empty value means no fix. Time zone is JVM-wide state that java.util and Joda each keep as a
 * default. The zone helper sets both, and the @After hook puts them back after every test.
 */
package tmis.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tmsg.app.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import tmis.zxerpapp.KaoQinFragment;
import tmis.zxerpapp.kaoqin;

public class KaoQinTest extends ErpTestBase {
    /** Signs in and opens the attendance screen by its intent, the device standing at position ("" for no fix). */
    private static kaoqin open(String position) throws Exception {
        // Set before signIn and start, so the value is already in place when the screen launches.
        System.setProperty("baidu.location", position);
        signIn("admin", "123456");
        return start(kaoqin.class, new Intent());
    }

    /** Shows the history panel, as the missing sender of message 17 would. */
    private static void showHistory() throws InterruptedException {
        KaoQinFragment.getHandler().obtainMessage(17, 1).sendToTarget();
        settle();
    }

    /** Sets this machine's zone (null: its own), which the device and the stand-in server share. */
    private static void zone(String id) {
        // TimeZone.setDefault(null) restores the machine's own zone rather than leaving none.
        TimeZone.setDefault(id == null ? null : TimeZone.getTimeZone(id));
        // Joda keeps its own default zone, so it is copied from the java.util one and both
        // libraries read the same wall clock.
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
    }

    /**
     * Runs after each test even when an assertion failed, so a zone set in one test never shifts
     * the dates of the next.
     */
    @After
    public void machineZone() {
        zone(null);
    }

    /**
     * Calendar cells are tagged with their LocalDate, so the lookup is by tag and yields null for
     * a day not on the grid.
     */
    private static TextView day(Activity screen, LocalDate date) {
        return screen.findViewById(R.id.calendar).findViewWithTag(date);
    }

    @Test
    public void aPunchWithPlaceNoteAndPhotoIsShownForTheDay() throws Exception {
        zone("GMT+8:00"); // a phone in China, whose calendar goes by its own date
        // Storage is reported as mounted before the photo step, which writes its file to the path
        // the camera intent carries.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        kaoqin screen = open("30.2743,120.1549,25,杭州市西湖区体育场路");
        assertEquals("今日未打卡", text(screen, R.id.serverTips));
        assertTrue(text(screen, R.id.localTime).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("天明装饰总部", text(screen, R.id.txtAddress));
        // Tapping the first cell of the photo grid starts TakePic.
        tapRow((GridView) screen.findViewById(R.id.noScrollgridview), 0);
        TakePic camera = next(screen);
        // Writes a 40×30 black JPEG at the "picpath" the camera was given, so a real image file
        // exists where the screen looks for it.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(camera.getIntent().getStringExtra("picpath")));
        // The camera first receives an OK result for whatever it started, then hands its own
        // result code back to the attendance screen.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK, null);
        shadowOf(screen).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), null);
        type(screen, R.id.txtMero, "现场交底");
        // Only the click runs under GMT-4, and GMT+8 is restored before any assertion. The checks
        // below therefore compare the server's recorded time with the clock the device shows.
        zone("GMT-4:00"); // the server's machine keeps another zone
        screen.findViewById(R.id.mydk_btn).performClick();
        settle();
        zone("GMT+8:00");

        JSONObject punch = server.data.list("KaoQinPunches").getJSONObject(0);
        assertEquals("打卡成功，打卡时间 " + punch.getString("Time"), dialogMessage());
        // Difference of the two times in milliseconds of the day.
        int apart = Math.abs(LocalTime.parse(text(screen, R.id.localTime)).getMillisOfDay() - LocalTime.parse(punch.getString("Time")).getMillisOfDay());
        // Taking the shorter way round the day handles midnight. 23:59:50 against 00:00:10 gives
        // apart 86380000, then 86400000 − 86380000 = 20000, under the one-minute limit.
        assertTrue(Math.min(apart, 86400000 - apart) < 60000); // the time the clock shows
        // Longitude is the second part of the position string, and exactly one image must be
        // stored.
        assertEquals("KQ-01 1 120.1549 现场交底 1", punch.getString("PartGID") + " " + punch.getString("LocationClass") + " "
                + punch.getString("map_baidu_lng") + " " + punch.getString("Mero") + " " + punch.getJSONArray("Images").size());
        assertEquals("今日已打卡1次，最近一次 " + punch.getString("Time"), text(screen, R.id.serverTips));
        // The day cell ends with "●" once that day has a punch.
        assertTrue(day(screen, LocalDate.now()).getText().toString().endsWith("●"));
        showHistory();
        ListView list = screen.findViewById(R.id.listView1);
        assertEquals(punch.getString("Time"), rowText(list, 0, R.id.kqDate));
        assertEquals("杭州市西湖区体育场路", rowText(list, 0, R.id.kqAddress));
    }

    @Test
    public void withoutAFixThePunchIsRefused() throws Exception {
        // Empty position: no fix.
        kaoqin screen = open("");
        screen.findViewById(R.id.mydk_btn).performClick();
        settle();
        assertEquals("还未定位，不能打卡，请检查网络", dialogMessage());
        // A refused punch reaches the server not at all.
        assertEquals(0, server.data.list("KaoQinPunches").size());
    }

    @Test
    public void closingTheScreenStopsItsClockAndItsLocator() throws Exception {
        System.setProperty("baidu.location", ""); // no fix: the locator keeps trying
        signIn("admin", "123456");
        // Clock threads left alive by earlier tests are recorded first, so only the one this
        // screen starts is counted.
        Set<Thread> before = clocks();
        // A controller rather than start is used so that destroy can be called later. setup() runs
        // create, start and resume.
        ActivityController<kaoqin> screen = Robolectric.buildActivity(kaoqin.class, new Intent()).setup();
        settle();
        Set<Thread> clock = clocks();
        clock.removeAll(before);
        // Exactly one new clock thread.
        assertEquals(1, clock.size());
        screen.destroy();
        settle();
        Thread thread = clock.iterator().next();
        // Waits up to three seconds for the clock to end on its own.
        thread.join(3000);
        assertFalse(thread.isAlive());
        // Duration.ZERO here means nothing is left queued on the main looper, so no locator retry
        // is pending.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /**
     * Scans every live JVM thread through getAllStackTraces and keeps the running
     * KaoQinFragment.TimeThread instances.
     */
    private static Set<Thread> clocks() {
        Set<Thread> clocks = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof KaoQinFragment.TimeThread && thread.isAlive()) {
                clocks.add(thread);
            }
        }
        return clocks;
    }

    @Test
    public void aTappedDayListsItsPunchesAndAnEmptyDaySaysSo() throws Exception {
        LocalDate today = LocalDate.now();
        // Picks day 1, or day 2 when today is the 1st, so the date is in this month but never
        // today: on the 15th it gives the 1st, on the 1st the 2nd.
        LocalDate other = today.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1);
        JSONObject punch = new JSONObject();
        punch.put("UserGID", "U01");
        punch.put("Date", other.toString());
        punch.put("Time", "08:58:03");
        punch.put("Address", "锦绣花园3栋1201室");
        // Seeded before open, so the screen loads it with its first data.
        server.data.list("KaoQinPunches").add(punch);
        kaoqin screen = open("");
        showHistory();
        ListView list = screen.findViewById(R.id.listView1);
        // Today has no punch, so the history list holds only its placeholder row.
        assertEquals("暂无考勤记录...", rowText(list, 0, R.id.kqAddress));
        assertTrue(day(screen, other).getText().toString().endsWith("●"));

        day(screen, other).performClick();
        settle();
        // The tip starts with the tapped date as MM-dd, followed by the weekday word.
        assertTrue(text(screen, R.id.txtkq_date_tips).startsWith(other.toString("MM-dd") + " 星期"));
        assertEquals("08:58:03", rowText(list, 0, R.id.kqDate));
        assertEquals("锦绣花园3栋1201室", rowText(list, 0, R.id.kqAddress));
    }
}
