/*
 * Checks the nest list page: the order of the rows, the images and vote badges each row draws, the
 * message for a city without nests, pull-to-refresh, the character filter and the vote popup. The
 * helpers build rows and popup lists through the app's own adapters and compare drawables by the
 * resource id each one was created from, so the checks need no pixels.
 */
package com.cydavio.pokenest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydavio.pokenest.common.CityEnum;
import com.cydavio.pokenest.domain.Character;
import com.cydavio.pokenest.domain.Nest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NestFragmentTest extends AppTest {

    /** The drawable resources of the images and badges that the row draws, full size then miniatures. */
    private List<Integer> drawn(String locationName) {
        // Stays null when no nest has that name, and the lookup below then throws.
        View row = null;
        for (int i = 0; i < nestList().getAdapter().getCount(); i++) {
            if (((Nest) nestList().getAdapter().getItem(i)).getLocation().getName().equals(locationName)) {
                // Builds a fresh row through the adapter rather than reading the list's children,
                // so rows that are not on screen work as well.
                row = nestList().getAdapter().getView(i, null, nestList());
            }
        }
        List<Integer> drawn = new ArrayList<>();
        ViewGroup fullSize = row.findViewById(R.id.llCharactersImagesFullSize);
        for (int i = 0; i < fullSize.getChildCount(); i++) {
            // The row's full-size images and their badges, in the order of the row's children.
            drawn.add(shadowOf(fullSize.getChildAt(i).getBackground()).getCreatedFromResId());
        }
        ViewGroup miniatures = row.findViewById(R.id.llCharactersImagesMiniature);
        for (int i = 0; i < miniatures.getChildCount(); i++) {
            // Each miniature is a group holding the image then its badge, or the image alone when
            // it has no votes.
            ViewGroup miniature = (ViewGroup) miniatures.getChildAt(i);
            for (int j = 0; j < miniature.getChildCount(); j++) {
                drawn.add(shadowOf(miniature.getChildAt(j).getBackground()).getCreatedFromResId());
            }
        }
        return drawn;
    }

    @Test
    public void listsTheCityNestsByNameWithTheirImagesAndBadges() {
        launchAndLoad();
        // accents and case are ignored, and the nest 43 km away is left out
        assertEquals(Arrays.asList("Château des ducs", "École Centrale", "Île de Versailles", "Jardin des Plantes"), nestNames());
        View firstRow = nestList().getAdapter().getView(0, null, nestList());
        // The title view carries a " : " suffix after the location name.
        assertEquals("Château des ducs : ", ((TextView) firstRow.findViewById(R.id.tvLocationTitle)).getText().toString());
        assertEquals("Dans les douves", ((TextView) firstRow.findViewById(R.id.tvResume)).getText().toString());
        // 7, 2 and 1 votes: the most voted full size with the 5+ badge, the others as miniatures
        assertEquals(Arrays.asList(R.drawable.character_40_001, R.drawable.icon_check_5_plus,
                R.drawable.character_40_016, R.drawable.icon_check_small,
                R.drawable.character_40_019, R.drawable.icon_check_small_black), drawn("Jardin des Plantes"));
        // A single character is drawn full size, with its vote-count badge.
        assertEquals(Arrays.asList(R.drawable.character_40_025, R.drawable.icon_check_3), drawn("École Centrale"));
        assertEquals(Arrays.asList(R.drawable.character_40_004, R.drawable.icon_check_5), drawn("Île de Versailles"));
        // 1 vote, then none: no badge on the miniature
        assertEquals(Arrays.asList(R.drawable.character_40_007, R.drawable.icon_check_black_1,
                R.drawable.character_40_133), drawn("Château des ducs"));
        // Once nests are shown, the loading bar is hidden and the message takes no space.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pbLoading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvNestMessage).getVisibility());
    }

    @Test
    public void aCityWithoutNestsSaysSo() {
        launchAndLoad();
        // Paris has no nests on the server.
        answerCityPopup(CityEnum.PARIS, AlertDialog.BUTTON_POSITIVE);
        // Zero rows, with an adapter set, means the load finished empty.
        waitForNests(0);
        TextView message = activity.findViewById(R.id.tvNestMessage);
        assertTrue(message.isShown());
        assertEquals("Aucun nid de ce genre signalé dans cette ville", message.getText().toString());
    }

    @Test
    public void pullingTheListDownReloadsTheNests() throws Exception {
        launchAndLoad();
        // Inserts a nest straight through the server, as another user would, so the app only sees
        // it after a reload.
        serverAnswer("v2InsertNestOnNewLocation.php?locationName=Butte+Sainte-Anne&locationResume=Sous+l%27escalier"
                + "&latitude=47.2110&longitude=-1.5720&characterId=54");
        View swipe = activity.findViewById(R.id.swipeContainer);
        long now = SystemClock.uptimeMillis();
        // A drag 180 px down inside the swipe container: down, move, then up, all sharing one down
        // time.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 200, 0));
        waitForNests(5);
        assertEquals("Butte Sainte-Anne", nestNames().get(0));
    }

    @Test
    public void choosingACharacterKeepsOnlyItsNestsAndDrawsOnlyIt() {
        launchAndLoad();
        Spinner characters = activity.findViewById(R.id.spCharacters);
        // The "Tous..." entry comes first, then the characters.
        assertEquals(1 + 167, characters.getCount());
        View all = characters.getAdapter().getView(0, null, characters);
        assertEquals("Tous...", ((TextView) all.findViewById(R.id.tvCharacterName)).getText().toString());
        View second = characters.getAdapter().getView(2, null, characters);
        assertEquals("#4", ((TextView) second.findViewById(R.id.tvCharacterName)).getText().toString());
        assertEquals(R.drawable.character_40_004, shadowOf(((ImageView) second.findViewById(R.id.ivCharacterImage))
                .getDrawable()).getCreatedFromResId());

        int position16 = 0;
        // Finds the position of character 16 by id, since positions do not match ids.
        while (((Character) characters.getItemAtPosition(position16)).getId() != 16) {
            position16++;
        }
        characters.setSelection(position16);
        waitForNests(1);
        assertEquals(Arrays.asList("Jardin des Plantes"), nestNames());
        // Only Jardin des Plantes has character 16; filtered, it is drawn full size with its own
        // 2-vote badge.
        assertEquals(Arrays.asList(R.drawable.character_40_016, R.drawable.icon_check_2), drawn("Jardin des Plantes"));

        // Position 0 is "Tous...", which brings back all four nests and all six of Jardin des
        // Plantes' drawables.
        characters.setSelection(0);
        waitForNests(4);
        assertEquals(6, drawn("Jardin des Plantes").size());
    }

    /** Taps the nest's row and answers its popup's list of characters. */
    private ListView openNest(String locationName) {
        // indexOf gives -1 for an unknown name.
        int position = nestNames().indexOf(locationName);
        nestList().performItemClick(null, position, 0);
        // rowText reads getChildAt, which only covers rows laid out, so this waits for the popup's
        // list to have children.
        waitUntil(() -> dialogWith(R.id.lvCharactersVote) != null
                && ((ListView) dialogWith(R.id.lvCharactersVote).findViewById(R.id.lvCharactersVote)).getChildCount() > 0);
        return dialogWith(R.id.lvCharactersVote).findViewById(R.id.lvCharactersVote);
    }

    private static String rowText(ListView votes, int position, int viewId) {
        return ((TextView) votes.getChildAt(position).findViewById(viewId)).getText().toString();
    }

    @Test
    public void confirmingACharacterSendsTheVoteAndCountsIt() throws Exception {
        launchAndLoad();
        ListView votes = openNest("Jardin des Plantes");
        assertEquals("Jardin des Plantes", ((TextView) dialogWith(R.id.lvCharactersVote).findViewById(R.id.tvLocationName)).getText().toString());
        assertEquals("Près de la serre", ((TextView) dialogWith(R.id.lvCharactersVote).findViewById(R.id.tvResume)).getText().toString());
        // Row 2 is the character with 1 vote, character 19.
        assertEquals("confirmé 1 fois", rowText(votes, 2, R.id.nbrOfConfirm));
        assertEquals("Confirmer", rowText(votes, 2, R.id.buttonUpvote));

        // The count and the button's text change at once, before the server answers.
        votes.getChildAt(2).findViewById(R.id.buttonUpvote).performClick();
        assertEquals("confirmé 2 fois", rowText(votes, 2, R.id.nbrOfConfirm));
        assertEquals("déjà voté", rowText(votes, 2, R.id.buttonUpvote));
        assertEquals("vote pris en compte", ShadowToast.getTextOfLatestToast());
        // Character 19's miniature badge changes to the one the 2-vote character had in the first
        // test.
        assertEquals(Arrays.asList(R.drawable.character_40_001, R.drawable.icon_check_5_plus,
                R.drawable.character_40_016, R.drawable.icon_check_small,
                R.drawable.character_40_019, R.drawable.icon_check_small), drawn("Jardin des Plantes"));
        // The vote reaches the server in the background; serverAnswer's checked exception is
        // wrapped, because BooleanSupplier cannot throw one.
        waitUntil(() -> {
            try {
                return serverAnswer("v2LoadVotesForUser.php?userId=" + DEVICE_ID).contains("\"characterId\":\"19\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The server now counts 2 votes for character 19 at Jardin des Plantes.
        assertTrue(serverAnswer("v2LoadNests.php?maxCharacterId=251")
                .contains("\"locationId\":\"1\",\"locationTitle\":\"Jardin des Plantes\",\"locationResume\":\"Pr\\u00e8s de la serre\","
                        + "\"latitude\":\"47.2195\",\"longitude\":\"-1.5430\",\"characterId\":\"19\",\"voteCount\":\"2\""));
    }

    @Test
    public void theDeviceEarlierVotesShowAsAlreadyVoted() throws Exception {
        // A vote by this device is recorded before the app starts.
        serverAnswer("v2InsertVote.php?userId=" + DEVICE_ID + "&locationId=1&characterId=16&isPositive=1");
        launchAndLoad();
        // Waits until the device's earlier votes have been merged into the loaded nests.
        waitUntil(() -> activity.lstNests.stream().anyMatch(nest -> nest.getCharactersLst().stream().anyMatch(c -> c.isVotedByUser)));
        ListView votes = openNest("Jardin des Plantes");
        // Row 0, with 7 votes, can still be voted; row 1, character 16, counts 3 with the vote
        // made before launch.
        assertEquals("Confirmer", rowText(votes, 0, R.id.buttonUpvote));
        assertEquals("confirmé 3 fois", rowText(votes, 1, R.id.nbrOfConfirm));
        assertEquals("déjà voté", rowText(votes, 1, R.id.buttonUpvote));
        // a second tap counts nothing
        votes.getChildAt(1).findViewById(R.id.buttonUpvote).performClick();
        // The count stays at 3 after the second tap.
        assertEquals("confirmé 3 fois", rowText(votes, 1, R.id.nbrOfConfirm));
    }
}
