/*
 * Jobs H1-H4, T1, M1, B1, B2, S1, S2 and S7 through MainActivity's tabs, with the location and the
 * geocoder (Places, a few spots in Hangzhou) given by the test.
 */
package com.jalvotec.wec;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.jalvotec.wec.activity.CheckCityActivity;
import com.jalvotec.wec.activity.CheckMonsterActivity;
import com.jalvotec.wec.activity.MainActivity;
import com.jalvotec.wec.activity.MapActivity;
import com.jalvotec.wec.activity.MessageActivity;
import com.jalvotec.wec.activity.SettingActivity;
import com.jalvotec.wec.activity.TabActivity;
import com.jalvotec.wec.activity.VerActivity;
import com.jalvotec.wec.bean.GwzzBean;
import com.jalvotec.wec.constant.MyApp;
import com.jalvotec.wec.fragment.FragmentFbdt;
import com.jalvotec.wec.fragment.FragmentGwzz;
import com.jalvotec.wec.fragment.FragmentQydt;
import com.jalvotec.wec.fragment.FragmentQyfb;
import com.jalvotec.wec.fragment.FragmentRwdt;
import com.jalvotec.wec.fragment.FragmentUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Places takes Geocoder's place for every test in this class, so MainActivity's reverse lookup and
 * MapActivity's search both read the list built below.
 */
@Config(shadows = HomeTest.Places.class)
public class HomeTest extends AppTest {

    /** The geocoder: a few places; by location the nearest first, by name those whose name holds it. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Builds four addresses afresh on each call, each 0.002 degrees north and east of the one
         * before; the place at index 2 sits at 30.2745, 120.1542, the coordinates the map test
         * expects back.
         */
        static List<Address> all() {
            List<Address> l = new ArrayList<>();
            String[] names = {"西湖文化广场", "武林广场", "西湖银泰", "文化广场"};
            for (int i = 0; i < names.length; i++) {
                Address a = new Address(Locale.CHINA);
                a.setFeatureName(names[i]);
                a.setAdminArea("浙江省");
                a.setLocality("杭州市");
                a.setSubLocality("西湖区");
                a.setAddressLine(0, "浙江省杭州市西湖区" + names[i]);
                a.setLatitude(30.2705 + i * 0.002);
                a.setLongitude(120.1502 + i * 0.002);
                l.add(a);
            }
            return l;
        }

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return all().subList(0, Math.min(max, 3));
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            List<Address> l = new ArrayList<>();
            for (Address a : all()) {
                if (a.getFeatureName().contains(name) && l.size() < max) l.add(a);
            }
            listener.onGeocode(l);
        }
    }

    /**
     * Every controller added here is torn down in close, including ones a test builds itself and
     * adds by hand.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Millisecond counter that fix() advances, so each simulated location is later than the one
     * before; JUnit creates a new instance per test, so it starts at 0 each time.
     */
    private long clock;

    @Before
    public void noFix() {
        MyApp.appLocations = null;
        MyApp.typeId = "";
    }

    /** Destroys the screens, so their fragments leave the EventBus. */
    @After
    public void close() {
        // pause, stop and destroy follow the lifecycle order; a test that destroys a screen itself
        // removes its controller first, so it is not torn down twice.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) throws Exception {
        // setup takes the screen through create, start and resume; settle then lets the requests
        // made on start be answered before the test looks at the screen.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        settle();
        return c.get();
    }

    private MainActivity main(String home) throws Exception {
        loggedIn();
        // The home key must be stored before MainActivity is created, because it picks the first
        // tab it shows from this key.
        SharedUtils.saveData(RuntimeEnvironment.getApplication(), "home", home);
        return open(MainActivity.class, null);
    }

    /** A GPS fix at the first monster's place, 6 s after the last one. */
    private void fix() {
        // The coordinates equal those of the first place, so the reverse lookup returns that place
        // first.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(30.2705);
        l.setLongitude(120.1502);
        // The first call stamps 6000 ms, the next 12000 ms; the elapsed-realtime value is the same
        // instant in nanoseconds (ms × 1,000,000).
        clock += 6000;
        l.setTime(clock);
        l.setElapsedRealtimeNanos(clock * 1000000L);
        // The simulated location goes to registered listeners, and idle runs the callbacks it
        // posted on the main looper.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        shadowOf(getMainLooper()).idle();
    }

    private Fragment tab(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The list's row at position, laid out. */
    private View row(RecyclerView list, int position) {
        // An explicit 480 px wide, up to 4000 px tall pass makes the RecyclerView bind and lay out
        // its rows, so the view holder for the position exists; for a position that is still not
        // laid out, findViewHolderForAdapterPosition returns null and the next access throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper with its clock going on 100 ms a round, until the condition holds. */
    private void waitTicking(Callable<Boolean> condition) throws Exception {
        // Unlike waitFor, each round moves the looper clock on, so delayed posts such as marker
        // drawing run; after 200 rounds without success, the final assert fails.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.call());
    }

    @Test
    public void homeKeyPicksTheFirstTabAndTabsSwitch() throws Exception {
        MainActivity main = main("gwzz");
        // Only the home tab's fragment exists at start; the others are created on their first
        // click.
        assertTrue(tab(main, "gwzz") instanceof FragmentGwzz && tab(main, "gwzz").isVisible());
        assertNull(tab(main, "rwdt"));
        // tags and ids are parallel arrays; after each click exactly the clicked tab must be
        // visible, and the assert message names the tab that broke this. The last click returns to
        // the starting tab.
        String[] tags = {"rwdt", "fbdt", "qydt", "user", "gwzz"};
        int[] ids = {R.id.rb_rwdt, R.id.rb_fbdt, R.id.rb_qydt, R.id.btn_user, R.id.rb_gwzz};
        for (int i = 0; i < tags.length; i++) {
            click(main, ids[i]);
            settle();
            for (String t : tags) {
                assertEquals(t, t.equals(tags[i]), tab(main, t) != null && tab(main, t).isVisible());
            }
        }
        assertTrue(tab(main, "rwdt") instanceof FragmentRwdt && tab(main, "fbdt") instanceof FragmentFbdt);
        assertTrue(tab(main, "qydt") instanceof FragmentQydt && tab(main, "user") instanceof FragmentUser);
    }

    @Test
    public void everyTwelfthFixReportsThePosition() throws Exception {
        MainActivity main = main("rwdt");
        TextView address = main.findViewById(R.id.btn_address);
        assertEquals("定位失败", address.getText().toString());
        // Twelve location updates must produce the district label and exactly one position report.
        for (int i = 0; i < 12; i++) fix();
        assertEquals("西湖区", address.getText().toString());
        Map<String, String> sent = sent("/api/user/position");
        assertEquals(1, server.received("/api/user/position").size());
        assertEquals("30.2705", sent.get("latitude"));
        assertEquals("120.1502", sent.get("longitude"));
        // The reported address is the full address line of the first place the reverse lookup
        // returns.
        assertEquals("浙江省杭州市西湖区西湖文化广场", sent.get("address"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.is_new).getVisibility());
    }

    @Test
    public void positionIsReportedAfterFailedFixesAndNoMoreOnceTheScreenIsGone() throws Exception {
        MainActivity main = main("rwdt");
        // A failed location is built by writing a nonzero error code into the private errorCode
        // field by reflection.
        AMapLocation failed = new AMapLocation("lbs");
        Field code = AMapLocation.class.getDeclaredField("errorCode");
        code.setAccessible(true);
        code.setInt(failed, 13);
        // With the failure on start, twelve failed callbacks.
        for (int i = 0; i < 11; i++) main.onLocationChanged(failed);
        // After twelve failed callbacks, this successful update is the one that sends the report.
        fix();
        assertEquals("30.2705", sent("/api/user/position").get("latitude"));
        // The controller is taken out of opened before it is destroyed, so close does not destroy
        // it again; after that, twelve more updates must leave the report count at one.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        for (int i = 0; i < 12; i++) fix();
        settle();
        assertEquals(1, server.received("/api/user/position").size());
    }

    @Test
    public void chosenCityLabelsTheAddressButton() throws Exception {
        MainActivity main = main("rwdt");
        // A location is given first, so the city screen can show the current province, city and
        // district.
        fix();
        click(main, R.id.btn_address);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CheckCityActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(10, started.requestCode);
        CheckCityActivity city = open(CheckCityActivity.class, started.intent);
        assertEquals("浙江省 杭州市 西湖区", ((TextView) city.findViewById(R.id.tv_now_add)).getText().toString());
        // Province row 0 followed by city row 1 leaves the district list empty; the adapter may
        // also never have been set, and both cases count as empty.
        clickRow((RecyclerView) city.findViewById(R.id.c_list), 0);
        clickRow((RecyclerView) city.findViewById(R.id.p_list), 1);
        RecyclerView.Adapter<?> districts = ((RecyclerView) city.findViewById(R.id.c1_list)).getAdapter();
        assertTrue(districts == null || districts.getItemCount() == 0);
        // A new screen from the same intent starts the second choice from the initial lists.
        city = open(CheckCityActivity.class, started.intent);
        clickRow((RecyclerView) city.findViewById(R.id.c_list), 1);
        clickRow((RecyclerView) city.findViewById(R.id.c1_list), 1);
        assertTrue(city.isFinishing());
        Intent result = shadowOf(city).getResultIntent();
        assertEquals("浙江省", result.getStringExtra("p"));
        assertEquals("33", result.getStringExtra("pId"));
        assertEquals("宁波市", result.getStringExtra("city"));
        assertEquals("330212", result.getStringExtra("c1Id"));
        // receiveResult hands the result to MainActivity as the answer to the request it started,
        // and the screen relabels the address button with the chosen district.
        shadowOf(main).receiveResult(started.intent, android.app.Activity.RESULT_OK, result);
        assertEquals("鄞州区", ((TextView) main.findViewById(R.id.btn_address)).getText().toString());
    }

    @Test
    public void placePickedOnTheMapGoesBack() throws Exception {
        MainActivity main = main("fbdt");
        fix();
        // The publish form is a child fragment tagged qyfb inside the fbdt tab, and tapping its
        // place field starts the map screen for a result.
        View form = tab(main, "fbdt").getChildFragmentManager().findFragmentByTag("qyfb").getView();
        form.findViewById(R.id.et_fb3).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        MapActivity map = open(MapActivity.class, started.intent);
        final RecyclerView list = map.findViewById(R.id.add_list);
        // The map first lists the three places of the reverse lookup, and the title shows the
        // first one.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
            }
        });
        assertEquals("西湖文化广场", ((TextView) map.findViewById(R.id.tv_add_title)).getText().toString());
        type(map, R.id.et_address, "武林");
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        type(map, R.id.et_address, "广场");
        settle();
        // The common suffix matches the first, second and fourth places, so row 2 is the fourth
        // place.
        clickRow(list, 2);
        settle();
        assertEquals("文化广场", text(map, R.id.tv_add_title));
        type(map, R.id.et_address, "西湖");
        settle();
        // This term matches the first and third places, so row 1 is the third place, whose
        // coordinates are checked below.
        clickRow(list, 1);
        settle();
        click(map, R.id.btn_cancel);
        Intent result = shadowOf(map).getResultIntent();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertEquals("西湖银泰", result.getStringExtra("address"));
        assertEquals(30.2745, Double.parseDouble(result.getStringExtra("latitude")), 1e-9);
        assertEquals(120.1542, Double.parseDouble(result.getStringExtra("longitude")), 1e-9);
        shadowOf(main).receiveResult(started.intent, android.app.Activity.RESULT_OK, result);
        assertEquals("西湖银泰", ((TextView) form.findViewById(R.id.et_fb3)).getText().toString());
    }

    @Test
    public void taskFeedRefreshesAndLoadsMore() throws Exception {
        // Five copies of the first task, with new ids and titles, are appended to the server data
        // before MainActivity asks for it; the top row then shows the last one added.
        JsonArray tasks = server.data().getAsJsonArray("tasks");
        for (int i = 0; i < 5; i++) {
            JsonObject t = tasks.get(0).getAsJsonObject().deepCopy();
            t.addProperty("id", "79" + i);
            t.addProperty("title", "新任务" + i);
            tasks.add(t);
        }
        MainActivity main = main("rwdt");
        assertEquals("1", sent("/api/task/taskList").get("page"));
        View view = tab(main, "rwdt").getView();
        assertEquals("新任务4", ((TextView) view.findViewById(R.id.tv_tag1)).getText().toString());
        RecyclerView list = view.findViewById(R.id.task_list);
        assertEquals(10, list.getChildCount());
        // drag presses at y 50, moves 30 px to pass the touch slop, then goes to y 350, so the
        // content is offset by half of 300 when released.
        drag(view.findViewById(R.id.ptrl_list), 300);
        // before 1 waits for the second taskList request; a refresh asks for page 1 again.
        assertEquals("1", sent("/api/task/taskList", 1).get("page"));
        ((ScrollView) list.getParent().getParent()).scrollTo(0, 1 << 20);
        // A connection to port 1 is refused, so this load-more fails with the network toast; the
        // next pull up, against the real server, still asks for page 2.
        System.setProperty("wec.server", "http://127.0.0.1:1");
        drag(view.findViewById(R.id.ptrl_list), -300);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "网络连接失败".equals(toast());
            }
        });
        System.setProperty("wec.server", server.url());
        drag(view.findViewById(R.id.ptrl_list), -300);
        // before 2 counts only the two requests that reached the server, because the failed one
        // never arrived.
        assertEquals("2", sent("/api/task/taskList", 2).get("page"));
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(12, list.getChildCount());
    }

    @Test
    public void unfinishedProfileOpensMonsterChoice() throws Exception {
        loggedIn("13900000000");
        // Built without this class's open, so the test waits for the taskList answer itself before
        // checking that MainActivity moved on to monster choice and finished.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        sent("/api/task/taskList");
        assertEquals(CheckMonsterActivity.class, nextActivity(c.get()));
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void monstersAroundTheViewShowAndATapOpensTheFight() throws Exception {
        MainActivity main = main("gwzz");
        fix();
        settle();
        final AMap map = ((MapView) tab(main, "gwzz").getView().findViewById(R.id.map)).getMap();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.2705, 120.1502), 15));
        // Moving the camera makes the tab ask for the monsters in view; passing the current count
        // as before waits for the request that follows the move, whose corners are sent as
        // longitude,latitude pairs around the user's position.
        Map<String, String> sent = sent("/api/monster/war", server.received("/api/monster/war").size());
        String[] ne = sent.get("northeast").split(","), sw = sent.get("southwest").split(",");
        assertTrue(Double.parseDouble(ne[0]) > 120.1502 && Double.parseDouble(ne[1]) > 30.2705);
        assertTrue(Double.parseDouble(sw[0]) < 120.1502 && Double.parseDouble(sw[1]) < 30.2705);
        assertEquals("30.2705", sent.get("latitude"));
        // Drawing the markers takes delayed steps, so the looper clock has to run.
        waitTicking(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.getMapScreenMarkers().size() == 4;
            }
        });
        View view = tab(main, "gwzz").getView();
        assertEquals("当前怪物数量：4", ((TextView) view.findViewById(R.id.tv_gg)).getText().toString());
        ViewGroup horn = view.findViewById(R.id.up_view);
        assertEquals("城市猎人 击败了 史莱姆，获得金币", ((TextView) horn.getChildAt(0)).getText().toString());
        // Marker 603 only shows the toast and starts nothing, while 601 starts the fight, so
        // exactly one activity is started for a result.
        for (Marker m : map.getMapScreenMarkers()) {
            String id = ((GwzzBean.DataBean.MonsterBean) m.getObject()).getId();
            if (id.equals("601") || id.equals("603")) map.clickMarker(m);
        }
        assertEquals("不能攻击自己怪物", toast());
        ShadowActivity.IntentForResult fight = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TabActivity.class.getName(), fight.intent.getComponent().getClassName());
        assertEquals("601", fight.intent.getStringExtra("id"));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // A start from a fragment through FragmentActivity carries the fragment's index in the
        // upper 16 bits of the request code, so only the lower 16 are compared.
        assertEquals(122 , fight.requestCode & 0xffff);
        assertTrue(fight.intent.getStringExtra("res").contains("\"monster\""));

        // Back at the user's close view: all markers go, and each monster is drawn once again.
        int asked = server.received("/api/monster/war").size();
        // Going back and moving to the same view must cause at least two new monster requests; the
        // 30 extra rounds then give any duplicate drawing time to appear before the count of
        // exactly 4 is checked.
        click(view.findViewById(R.id.btn_go_back));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.2705, 120.1502), 15));
        waitTicking(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.received("/api/monster/war").size() > asked + 1 && map.getMapScreenMarkers().size() >= 4;
            }
        });
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(4, map.getMapScreenMarkers().size());
    }

    @Test
    public void advertTappedBeforeTheMonstersCameOpensNothing() throws Exception {
        loggedIn();
        SharedUtils.saveData(RuntimeEnvironment.getApplication(), "home", "gwzz");
        // create, start and resume run without settle, so the advert is tapped before the monster
        // answer has arrived, and nothing may be started.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        opened.add(c);
        click(tab(c.get(), "gwzz").getView().findViewById(R.id.iv_gg));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void categoryOpensThePublishTabAndAServiceIsCalled() throws Exception {
        MainActivity main = main("qydt");
        // Waiting for this answer makes sure the category list is bound; its row 1 switches to the
        // publish tab with typeId 1402 and shows the qyfb form.
        sent("/api/index/businessHall");
        View view = tab(main, "qydt").getView();
        clickRow((RecyclerView) view.findViewById(R.id.classify_list), 1);
        settle();
        assertTrue(tab(main, "fbdt").isVisible() && !tab(main, "qydt").isVisible());
        assertEquals("1402", MyApp.typeId);
        Fragment form = tab(main, "fbdt").getChildFragmentManager().findFragmentByTag("qyfb");
        assertTrue(form instanceof FragmentQyfb && form.isVisible());

        // Hidden tabs keep their fragment, so view still belongs to the shown qydt tab; the first
        // company's first service opens a dialog, and in that dialog row 1's first service starts
        // a dial intent with the number from the server data.
        click(main, R.id.rb_qydt);
        View company = row((RecyclerView) view.findViewById(R.id.gs_list), 0);
        assertEquals("09:00-18:00", text(company, R.id.tv_time));
        clickRow((RecyclerView) company.findViewById(R.id.service_list), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView groups = dialog.findViewById(R.id.list);
        clickRow((RecyclerView) row(groups, 1).findViewById(R.id.service_list), 0);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4000000003", call.getDataString());
    }

    @Test
    public void profileShowsTheUserAndSharingIsRefused() throws Exception {
        MainActivity main = main("user");
        // Waiting for the profile answer makes sure the name, the balance shown with two decimals
        // and the unread count of 2 are bound before they are read.
        sent("/api/user/index");
        View view = tab(main, "user").getView();
        assertEquals("城市猎人", ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("100.00", ((TextView) view.findViewById(R.id.tv_yue)).getText().toString());
        assertEquals("2", ((TextView) view.findViewById(R.id.new_msg)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.new_msg).getVisibility());
        view.findViewById(R.id.btn_msg).performClick();
        assertEquals(MessageActivity.class, nextActivity(main));
        view.findViewById(R.id.btn_ver).performClick();
        assertEquals(VerActivity.class, nextActivity(main));

        view.findViewById(R.id.btn_share).performClick();
        sent("/api/index/share");
        // The share request reaches the server, and the share then fails with a toast that gives a
        // reason.
        assertTrue(toast(), toast().startsWith("分享失败："));
    }

    @Test
    public void verifyWaitsForTheProfile() throws Exception {
        // Every request of this test is refused, so the profile never loads and the verify button
        // starts nothing; AppTest sets the property again before the next test.
        System.setProperty("wec.server", "http://127.0.0.1:1");
        MainActivity main = main("user");
        tab(main, "user").getView().findViewById(R.id.btn_ver).performClick();
        assertNull(nextActivity(main));
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        // The server's version record is changed before MainActivity asks for it; is_force 1 makes
        // the dialog not cancelable and hides its cancel button.
        JsonObject version = server.data().getAsJsonObject("version");
        version.addProperty("android_no", "2");
        version.addProperty("is_force", "1");
        version.addProperty("android_dowload", "http://download.example/wec.apk");
        MainActivity main = main("rwdt");
        sent("/api/index/version");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        dialog.findViewById(R.id.btn_commit).performClick();
        // With a plain http download link, confirming starts nothing, in the forced dialog as in
        // the settings one below; the https link opens a view intent.
        assertNull(shadowOf(main).getNextStartedActivity());

        SettingActivity setting = open(SettingActivity.class, null);
        click(setting, R.id.tv_update);
        // before counts the version requests already made: the first came from MainActivity on
        // start, so the settings checks wait for the second, third and fourth.
        sent("/api/index/version", 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        assertNull(shadowOf(setting).getNextStartedActivity());
        version.addProperty("android_dowload", "https://download.example/wec.apk");
        click(setting, R.id.tv_update);
        sent("/api/index/version", 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        Intent download = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.example/wec.apk", download.getDataString());

        // With the version number set back to 1, the settings check only shows the up-to-date
        // toast.
        version.addProperty("android_no", "1");
        click(setting, R.id.tv_update);
        sent("/api/index/version", 3);
        assertEquals("已是最新版本", toast());
    }
}
