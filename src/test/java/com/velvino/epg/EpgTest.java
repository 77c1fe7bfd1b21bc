/*
 * Robolectric tests of the TV guide through the Phone helper and a StubServer. guide starts a
 * later launch on the guide screen, and helpers find the guide fragment, a day's page by its date
 * argument, that page's channel rows and the Channel tagged on a row, so tests can compare what is
 * drawn with the data behind it. Later tests cover failures with the server stopped, late replies,
 * recycled rows, Parcel round trips and time conversion.
 */
package com.velvino.epg;

import android.graphics.Color;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvino.epg.channels.ui.ChannelDetailsFragment;
import com.google.gson.Gson;
import com.velvino.epg.common.dto.EPG;
import com.velvino.epg.common.dto.ProgramStatus;
import com.velvino.epg.common.ui.EPGFragment;
import com.velvino.epg.common.ui.EPGHomeFragment;
import com.velvino.epg.common.ui.LauncherActivity;
import com.velvino.epg.common.ui.adapters.EPGProgramAdapter;
import com.velvino.epg.common.utils.DateUtils;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.shows.ui.ShowsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 6, 7, 8, 41 and 42: the TV guide, the programme dialog, the pickers, notifications and reminders. */
@RunWith(RobolectricTestRunner.class)
public class EpgTest {

    /** A later launch (language and personalisation chosen), logged in or not, on the TV guide. */
    private static Phone guide(boolean login) {
        Phone phone = new Phone(System.out, null);
        // Marks the first launch as done and the preferences as chosen, so the launcher skips the
        // language steps and lands on login.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).setUserPreference(true);
        phone.launch(LauncherActivity.class);
        if (login) {
            phone.type("email_id", "asha@example.com").type("password", "secret1").tap("Login");
        } else {
            phone.tap("Skip");
        }
        // Both paths end on the guide, opened from the side menu.
        return phone.tap("menu_btn").tap("TV Guide");
    }

    /** The TV guide screen's fragment. */
    private static EPGHomeFragment home(Phone phone) {
        // Searches the activity's top-level fragments and fails the test if no guide fragment is
        // present.
        for (Fragment f : ((FragmentActivity) phone.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof EPGHomeFragment) {
                return (EPGHomeFragment) f;
            }
        }
        throw new AssertionError("no guide");
    }

    /** The view of a day's page (0 = today). */
    private static View page(Phone phone, int day) {
        for (Fragment f : ((FragmentActivity) phone.current()).getSupportFragmentManager().getFragments()) {
            // Day pages are children of the guide fragment; any other fragment contributes an
            // empty list.
            for (Fragment page : f instanceof EPGHomeFragment ? f.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                // A page matches when its view exists and its "date" argument equals
                // dayValue(day); pages whose view is not created are skipped.
                if (page instanceof EPGFragment && page.getView() != null && page.getArguments().getString("date").equals(dayValue(day))) {
                    return page.getView();
                }
            }
        }
        throw new AssertionError("no page for day " + day);
    }

    /** The channel rows of a day's page. */
    private static RecyclerView rows(Phone phone, int day) {
        return (RecyclerView) page(phone, day).findViewById(R.id.program_recycler_view);
    }

    private static String dayValue(int day) {
        // The local date plus day days at midnight, in the yyyy-MM-ddT00:00:00 form that page
        // arguments use.
        return java.time.LocalDate.now().plusDays(day) + "T00:00:00";
    }

    private static View row(RecyclerView rows, int position) {
        // Works only for rows laid out on screen; an unbound position gives a null holder and this
        // throws.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static EPG.Channel channel(RecyclerView rows, int position) {
        // The Channel is read from the tag set on the row's channel_layout.
        return (EPG.Channel) row(rows, position).findViewById(R.id.channel_layout).getTag();
    }

    /** Taps the first show (not a short slot) of the first channel of today: its programme dialog opens. */
    private static EPG.Program openShow(Phone phone) {
        RecyclerView rows = rows(phone, 0);
        EPG.Channel channel = channel(rows, 0);
        RecyclerView programmes = (RecyclerView) row(rows, 0).findViewById(R.id.recycler_view);
        for (int i = 0; i < channel.sections.size(); i++) {
            EPG.Program p = channel.sections.get(i);
            // Skips dummy slots, non-shows and programmes with a duration under 20, so the tapped
            // item is a real show.
            if (!p.isDummy && "show".equals(p.type) && p.duration >= 20) {
                // Scrolling and settling first makes sure the holder exists before the click.
                programmes.scrollToPosition(i);
                phone.settle();
                programmes.findViewHolderForAdapterPosition(i).itemView.performClick();
                phone.settle();
                return p;
            }
        }
        throw new AssertionError("no show on " + channel.title);
    }

    @Test
    public void job6GuideShowsDaysChannelsLiveProgrammePagesAndChannelDetail() {
        Phone phone = guide(false);
        assertTrue(phone.shows("Genre") && phone.shows("Language") && phone.shows("Today") && phone.shows("Tomorrow"));
        RecyclerView today = rows(phone, 0);
        // Today's first page shows 30 channels.
        assertEquals(30, today.getAdapter().getItemCount());
        EPG.Channel first = channel(today, 0);
        EPG.Program live = first.sections.get(first.liveProgramPosition);
        // The programme at liveProgramPosition must be on air now; its title is the failure
        // message.
        assertTrue(live.title, TimeUtils.isLiveProgram(live.airtime, live.duration));
        assertEquals(View.VISIBLE, page(phone, 0).findViewById(R.id.red_line).getVisibility());

        today.smoothScrollToPosition(29);
        phone.settle();
        // Scrolling to the last row loads the second page, taking the list to 36.
        assertEquals(36, today.getAdapter().getItemCount());
        today.scrollToPosition(35);
        phone.settle();
        // The last row holds channel c36, so the second page was appended after the first.
        assertEquals("c36", channel(today, 35).id);

        phone.tap("Tomorrow");
        // The red line shows only on today's page.
        assertEquals(View.INVISIBLE, page(phone, 1).findViewById(R.id.red_line).getVisibility());
        EPG.Channel tomorrow = channel(rows(phone, 1), 0);
        // Tomorrow's first programme starts at midnight of tomorrow.
        assertTrue(tomorrow.sections.get(0).airtime.startsWith(dayValue(1).substring(0, 10) + "T00:00"));

        phone.tap("Today");
        rows(phone, 0).scrollToPosition(0);
        phone.settle();
        // Tapping the channel cell of a row opens the channel detail in home_container.
        row(rows(phone, 0), 0).findViewById(R.id.channel_layout).performClick();
        phone.settle();
        Fragment content = ((FragmentActivity) phone.current()).getSupportFragmentManager().findFragmentById(R.id.home_container);
        assertTrue(content instanceof ChannelDetailsFragment);
    }

    @Test
    public void job7ProgrammeDialogLikesOnceFavouritesRemindsAndOpensTheShow() {
        Phone phone = guide(true);
        EPG.Program show = openShow(phone);
        // A fresh show dialog shows 0 likes; tapping 0 Likes gives 1 Likes, and tapping that again
        // must not raise it further.
        assertTrue(phone.shows(show.title) && phone.shows("0 Likes") && phone.shows("Show Details"));
        phone.tap("0 Likes").tap("1 Likes");
        assertTrue(phone.shows("1 Likes"));
        // Remind me asks whether the reminder covers the whole series or one episode.
        phone.tap("Favourites").tap("Remind me");
        assertTrue(phone.shows("Set a reminder for the whole series or only for this episode?"));
        phone.tap("Whole series");
        assertTrue(phone.shows("Reminder Set"));

        // Reopening the dialog reads likes, favourite and reminder back, so all three must have
        // been kept.
        phone.back();
        openShow(phone);
        assertTrue(phone.shows("1 Likes") && phone.shows("Reminder Set"));
        assertTrue(phone.find("favorite_btn").isActivated() && phone.find("likes_btn").isActivated());
        phone.tap("Show Details");
        assertEquals(ShowsDetailActivity.class, phone.current().getClass());
    }

    @Test
    public void job8GenreAndLanguagePickersFilterTheGuide() {
        Phone phone = guide(false);
        // Filtering by Drama leaves 5 channels, the first of them in that genre.
        phone.tap("Genre").tap("Drama").tap("Apply");
        RecyclerView rows = rows(phone, 0);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("Drama", channel(rows, 0).genre);

        phone.tap("Language").tap("English").tap("Apply");
        // Adding English on top of Drama narrows the list to 2.
        assertEquals(2, rows(phone, 0).getAdapter().getItemCount());

        phone.tap("Genre");
        // Reopened, the genre picker still has its first row checked from the earlier choice.
        assertTrue(((ListView) phone.find("listView")).isItemChecked(0));
        phone.tap("Clear all").tap("Apply");
        // Six rows remain after Clear all, compared with 5 for Drama alone and 2 with English
        // added.
        assertEquals(6, rows(phone, 0).getAdapter().getItemCount());
    }

    @Test
    public void job41NotificationsListTappingOneMarksItRead() {
        Phone phone = guide(true).tap("menu_btn").tap("You").tap("notification");
        assertTrue(phone.shows("New season") && phone.shows("Golden Road premieres this Sunday."));
        // Unread notification titles are white.
        assertEquals(Color.WHITE, ((TextView) phone.find("New season")).getCurrentTextColor());
        phone.tap("New season");
        // Tapping one turns only that title grey; the other stays white.
        assertEquals(Color.parseColor("#969696"), ((TextView) phone.find("New season")).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) phone.find("Movie premiere")).getCurrentTextColor());
    }

    @Test
    public void job42RemindersSetInTheGuideAreListedAndDeleted() {
        Phone phone = guide(true);
        EPG.Program show = openShow(phone);
        phone.tap("Remind me").tap("This episode").back();
        phone.tap("menu_btn").tap("You").tap("notification").tap("Reminders");
        // The reminder list shows the show's title and date as stored on the Program.
        assertTrue(phone.shows(show.title) && phone.shows(show.date));
        // Delete stays disabled until a reminder is selected.
        assertFalse(phone.find("delete").isEnabled());
        phone.tap(show.title).tap("delete");
        assertFalse(phone.shows(show.title));
        // Deleting the only reminder leaves the empty text.
        assertTrue(phone.shows("No data available."));
    }

    @Test
    public void unFavouritingAChannelTakesItOffTheFavouritesTab() {
        Phone phone = guide(false);
        // Tapping the first row's heart and then the Favourites tab shows just that channel.
        phone.tap("favorite").tap("Favourites");
        assertEquals(1, rows(phone, 0).getAdapter().getItemCount());
        phone.tap("Genre").tap("Apply");
        phone.tap("favorite").tap("favorite");
        assertTrue(phone.find("favorite").isSelected());
        // One more tap unfavourites it, and the Favourites tab must then be empty.
        phone.tap("favorite").tap("Favourites");
        assertTrue(phone.shows("You have no favourite channels yet."));
    }

    @Test
    public void clearAllThenAnotherChoiceLeavesOnlyThatChoicePicked() {
        Phone phone = guide(false);
        phone.tap("Genre").tap("Drama").tap("Apply");
        // Clear all, then Comedy: on reopening, only Comedy is checked and the earlier Drama is
        // not.
        phone.tap("Genre").tap("Clear all").tap("Comedy").tap("Apply").tap("Genre");
        ListView genres = (ListView) phone.find("listView");
        assertTrue(!genres.isItemChecked(0) && genres.isItemChecked(1));
        phone.tap("Apply").tap("Language").tap("English").tap("Apply");
        // The same rule holds for the language picker, with Hindi replacing English.
        phone.tap("Language").tap("Clear all").tap("Hindi").tap("Apply").tap("Language");
        ListView languages = (ListView) phone.find("listView");
        assertTrue(!languages.isItemChecked(0) && languages.isItemChecked(1));
    }

    @Test
    public void aRecycledRowShowsItsOwnNumberAndFavouriteWithoutALiveAirtime() {
        Phone phone = guide(false);
        RecyclerView rows = rows(phone, 0);
        EPG.Channel live = channel(rows, 0);
        // Operator 7, with channel number 101, is made the primary operator, so the bound row
        // shows that number.
        EPG.Operators operator = new EPG.Operators();
        operator.id = 7;
        operator.channel_no = 101;
        live.operators = Collections.singletonList(operator);
        live.isFavorite = true;
        // A second channel with one empty programme and no operators, to bind into the same
        // holder.
        EPG.Channel off = new EPG.Channel();
        off.id = "c99";
        off.sections = new ArrayList<>(Collections.singletonList(new EPG.Program()));
        off.operators = new ArrayList<>();
        PreferenceHelper.getInstance(phone.current()).setPrimaryOperatorId(7);
        EPGProgramAdapter adapter = new EPGProgramAdapter(Arrays.asList(live, off), null, home(phone), null);
        EPGProgramAdapter.ViewHolder holder = adapter.onCreateViewHolder(rows, 0);
        // One holder is bound to both channels in turn, as a RecyclerView does when it recycles a
        // row.
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Ch No 101", ((TextView) holder.itemView.findViewById(R.id.channel_no)).getText().toString());
        adapter.onBindViewHolder(holder, 1);
        // With no matching operator the number is cleared rather than left from the first channel;
        // the heart is reset too.
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.channel_no)).getText().toString());
        assertFalse(holder.itemView.findViewById(R.id.favorite).isSelected());
        holder.itemView.findViewById(R.id.favorite).performClick();
        // The click after rebinding must mark the off channel; live was already a favourite and
        // stays one.
        assertTrue(off.isFavorite && live.isFavorite);
    }

    @Test
    public void aFilterListThatFailsSaysSoAndAFailedRefreshKeepsTheTabsWorking() {
        Phone phone = new Phone(System.out, null);
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).setUserPreference(true);
        phone.launch(LauncherActivity.class).tap("Skip");
        // Stopping the server before opening the guide makes the filter list request fail.
        StubServer.stop();
        phone.tap("menu_btn").tap("TV Guide");
        assertTrue(phone.shows("Low network connectivity. Please try again."));
        assertEquals(View.GONE, home(phone).getView().findViewById(R.id.progress_bar).getVisibility());
        phone.tap("OK");
        StubServer.start(StubServer.PORT);
        // One refresh succeeds and the next fails; the Genre picker must still open afterwards.
        home(phone).refreshFragment();
        phone.settle();
        StubServer.stop();
        home(phone).refreshFragment();
        phone.settle().tap("OK").tap("Genre");
        assertTrue(phone.shows("Clear all"));
    }

    @Test
    public void aFilterListArrivingAfterTheGuideViewIsGoneIsDropped() {
        Phone phone = guide(false);
        EPGHomeFragment home = home(phone);
        home.refreshFragment();
        // Refreshing and then detaching means the filter reply arrives with no view; the test
        // passes if handling it does not crash.
        home.getFragmentManager().beginTransaction().detach(home).commitNow();
        phone.settle();
        assertTrue(home.getActivity() != null && home.getView() == null);
    }

    @Test
    public void failedNotificationAndReminderCallsTakeTheSpinnerDown() {
        Phone phone = guide(true);
        EPG.Program show = openShow(phone);
        phone.tap("Remind me").tap("This episode").back();
        phone.tap("menu_btn").tap("You").tap("notification");
        StubServer.stop();
        // With the server down, marking a notification read fails with a message and the spinner
        // goes away.
        phone.tap("New season");
        assertTrue(phone.shows("Low network connectivity. Please try again."));
        assertFalse(phone.tap("OK").find("progress_bar").isShown());
        phone.tap("Reminders").tap(show.title).tap("delete");
        assertTrue(phone.shows("Low network connectivity. Please try again."));
        assertFalse(phone.tap("OK").find("progress_bar").isShown());
        // A failed delete leaves the reminder listed.
        assertTrue(phone.shows(show.title));
    }

    @Test
    public void aReminderListThatFailsShowsNoData() {
        Phone phone = guide(true).tap("menu_btn").tap("You");
        StubServer.stop();
        phone.tap("notification").tap("Reminders");
        // A failed reminder list reads as an empty one.
        assertTrue(phone.shows("No data available."));
        assertFalse(phone.find("progress_bar").isShown());
    }

    /** Channel and programme arrays cross a Parcel; a status without its objects is all unset; unreadable start times are not live. */
    @Test
    public void guideObjectsCrossParcelsAndPartialReplies() throws Exception {
        EPG.Channel channel = new EPG.Channel();
        channel.title = "Prime Drama";
        EPG.Program program = new EPG.Program();
        program.title = "River Road";
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedArray(new EPG.Channel[]{channel}, 0);
        parcel.writeTypedArray(new EPG.Program[]{program}, 0);
        // Rewinds so both arrays are read back in the order they were written.
        parcel.setDataPosition(0);
        assertEquals("Prime Drama", parcel.createTypedArray(EPG.Channel.CREATOR)[0].title);
        assertEquals("River Road", parcel.createTypedArray(EPG.Program.CREATOR)[0].title);
        parcel.recycle();

        // A reply holding only an id must give false for every flag and a null airtime.
        ProgramStatus status = new Gson().fromJson("{\"id\":\"p1\"}", ProgramStatus.class);
        assertFalse(status.isLiked() || status.isFavourite() || status.isSeriesReminder());
        assertNull(status.getAirtime());
        // An empty start time counts as not live and gives an offset of 0.
        assertFalse(TimeUtils.isLiveProgram("", 30));
        assertEquals(0L, TimeUtils.getProgramOffset("", 30));

        TimeZone zone = TimeZone.getDefault();
        // The default zone is forced to Asia/Kolkata, UTC+5:30, and restored in finally so other
        // tests keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            // getDateISO8601 must give the current time in UTC, within one minute.
            assertTrue(Math.abs(utc.parse(TimeUtils.getDateISO8601()).getTime() - System.currentTimeMillis()) < 60000);
            // 08:00 local minus 5:30 gives 02:30 UTC.
            assertEquals("2026-12-10T02:30:00Z", DateUtils.localToUTC("2026-12-10T08:00:00"));
            assertEquals("Dec 10", DateUtils.getDateFormatted("2026-12-10 08:05:00 AM", DateUtils.SOURCE_FORMAT_YYYY, "MMM dd"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
