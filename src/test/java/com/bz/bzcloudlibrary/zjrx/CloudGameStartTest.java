/*
 * Tests how a cloud game start plays out against the server from Cloud.start(): a free slot, a
 * full server that queues by grade, a quick card that jumps the queue, and refused starts. Each
 * test drives CloudGameManager or a GameQueueController. It then spins the main looper with
 * MainLooper.idleUntil until the listener's heard list, or the next started activity, shows the
 * expected outcome. Other players are simulated through otherUserPlays, which overwrites the
 * static CloudGameSdk.userId, so a test sets that field back to its own user before the next
 * library call. A new server is started before each test and stopped after it.
 */
package com.bz.bzcloudlibrary.zjrx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bz.bzcloudlibrary.CloudConfig;
import com.bz.bzcloudlibrary.CloudGameApi;
import com.bz.bzcloudlibrary.CloudGameManager;
import com.bz.bzcloudlibrary.CloudGameSdk;
import com.bz.bzcloudlibrary.HttpUtils.HttpCallback;
import com.bz.bzcloudlibrary.entity.zjrx.GamePara;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import backend.StandInServer;
import fi.iki.elonen.NanoHTTPD;
import testing.Cloud;
import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class CloudGameStartTest {
    private StandInServer server;
    /**
     * Collects library events as short strings in heard. In the queue tests it is also registered
     * with GameEventNotifier, so queue answers, polls and "exit" land in the same list.
     */
    private final Cloud.Listener listener = new Cloud.Listener();

    @Before
    public void setUp() throws Exception {
        server = Cloud.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Takes the activity off the shadow application's queue, so a second call returns the one
     * after it. Tests first wait with peekNextStartedActivity, which leaves the queue as it is,
     * and only then take it here.
     */
    private Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Another user, of the same device, asks to play g1 (the requests carry the user's client sid). */
    private String otherUserPlays(String clientSid, int grade) {
        // A one-element array lets the anonymous callback hand back its answer. The wait below
        // ends once either callback has filled it. On success it holds the raw response body and
        // on error the message, so callers search it for fragments such as "\"queue_pos\":0".
        String[] answer = new String[1];
        // The static user id stays set to clientSid after this returns, which is why tests
        // reassign it before acting as their own user again.
        CloudGameSdk.userId = clientSid;
        GamePara game = new GamePara();
        game.setGame_key("g1");
        game.setQueue_grade(grade);
        CloudGameApi.getInstance().startGame(RuntimeEnvironment.getApplication(), game, new HttpCallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                answer[0] = response;
            }

            @Override
            public void onError(int code, String msg) {
                answer[0] = msg;
            }
        });
        MainLooper.idleUntil(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void aFreeSlotOpensTheGameWithItsTokenAndTheUsersPlayTime() throws Exception {
        // The play time is set before the start so that it comes back as the "duration" extra,
        // 1200 here.
        server.cloudGames.setPlayTime("me", 1200);
        CloudGameManager.start(Cloud.game("me", 1, ""), listener);
        MainLooper.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent game = nextStartedActivity();
        assertEquals(ZjrxGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1200, game.getIntExtra("duration", 0));
        assertEquals("open-me", game.getStringExtra("openId"));
        GamePara para = game.getParcelableExtra("gameInfo");
        // The sc_id inside the JSON Play_token must equal the parcel's sc_id, which the parcel
        // holds as a string and is parsed here.
        assertEquals(new JSONObject(game.getStringExtra("Play_token")).getInt("sc_id"), Integer.parseInt(para.getSc_id()));
        assertEquals(3, para.getHang().get(0).getDuration());
    }

    @Test
    public void aFullServerQueuesByGradeAndATurnNotTakenIn40sIsGivenUp() throws Exception {
        // One player is enough to fill this server: "a" gets code 200, and "b", asking next, is
        // queued at position 0.
        assertTrue(otherUserPlays("a", 1).contains("\"code\":200"));
        assertTrue(otherUserPlays("b", 1).contains("\"queue_pos\":0"));

        // The controller is built directly instead of through CloudGameManager, so the test can
        // call joinQueue and set startCountdown itself. Grade 2 ranks "vip" above the grade-1
        // players.
        GameQueueController queue = new GameQueueController(Cloud.game("vip", 2, ""));
        com.bz.bzcloudlibrary.zjrx.GameEventNotifier.addListener(listener);
        CloudGameSdk.userId = "vip";
        queue.startGame("open-vip", 600, 0);
        // Index 1 means the second heard entry: both the start's answer and the first poll put
        // "vip" at position 0, ahead of "b".
        MainLooper.idleUntil(() -> listener.heard.lastIndexOf("queue 201 0") == 1);
        CloudGameSdk.userId = "b";
        // "b" has moved from position 0 to 1 because the higher grade went in front of it.
        assertTrue(otherUserPlays("b", 1).contains("\"queue_pos\":1"));

        server.cloudGames.endGame("a");
        CloudGameSdk.userId = "vip";
        queue.joinQueue(null, false);
        // Once "a" ends, the turn comes with a count of 40 seconds, reported as "queue 200 40".
        MainLooper.idleUntil(() -> listener.heard.contains("queue 200 40"));
        // The last seconds: the count is set to 0 between two ticks (again if a tick raced it).
        for (int i = 0; i < 3 && !listener.heard.contains("queue 200 0"); i++) {
            // Setting the field directly stands in for waiting 40 seconds. The loop allows three
            // tries because a tick running at the same moment can overwrite the 0.
            queue.startCountdown = 0;
            MainLooper.idleUntil(() -> listener.heard.contains("queue 200 0"));
        }
        // A count that reaches 0 without the turn being taken ends the queue with "exit".
        MainLooper.idleUntil(() -> listener.heard.contains("exit"));
        assertTrue(listener.heard.toString(), listener.heard.contains("exit"));
        // The place given up goes to the next in the queue.
        CloudGameSdk.userId = "b";
        assertTrue(otherUserPlays("b", 1).contains("\"code\":200"));
    }

    @Test
    public void aQuickCardGoesAheadOfVipsAndStartsAtOnceWhenItsTurnIsFirst() throws Exception {
        // "a" takes the slot and "v", with grade 2, is queued. The answers are not checked here.
        otherUserPlays("a", 1);
        otherUserPlays("v", 2);
        com.bz.bzcloudlibrary.zjrx.GameEventNotifier.addListener(listener);
        CloudGameSdk.userId = "me";
        GameQueueController queue = new GameQueueController(Cloud.game("me", 1, ""));
        queue.startGame("open-me", 600, 0);
        // The start's answer and the first poll's.
        MainLooper.idleUntil(() -> listener.heard.lastIndexOf("queue 201 1") == 1);
        // Passing true uses the quick card, which moves "me" from position 1 to 0 and pushes the
        // VIP "v" to 1.
        queue.joinQueue(null, true);
        MainLooper.idleUntil(() -> listener.heard.contains("queue 201 0"));
        assertTrue(otherUserPlays("v", 2).contains("\"queue_pos\":1"));
        CloudGameSdk.userId = "me";
        // Cancelling the queue ends it with "exit" and gives up the place at the front.
        queue.cancelQueue();
        MainLooper.idleUntil(() -> listener.heard.contains("exit"));

        server.cloudGames.endGame("a");
        otherUserPlays("v", 2);
        CloudGameSdk.userId = "card";
        GameQueueController card = new GameQueueController(Cloud.game("card", 1, ""));
        card.startGame("open-card", 600, 0);
        // The start's answer and the first poll's, before the card is shown.
        MainLooper.idleUntil(() -> listener.heard.size() == 6);
        // Ending "v" frees the slot just before the card is shown. With the card first in line,
        // joinQueue answers "queue 300 0" and opens the game activity.
        server.cloudGames.endGame("v");
        card.joinQueue(null, true);
        MainLooper.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(listener.heard.toString(), listener.heard.contains("queue 300 0"));
        assertEquals(ZjrxGameActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherDeviceInTheGameOrNoServerEndsTheStartWithItsError() throws Exception {
        // Already playing as "me" makes a second start for the same user end with error 419 and
        // open no activity.
        otherUserPlays("me", 1);
        CloudGameManager.start(Cloud.game("me", 1, ""), listener);
        MainLooper.idleUntil(() -> !listener.heard.isEmpty());
        assertEquals("[error 419]", listener.heard.toString());

        // With the server gone the request itself fails, and the listener gets error -1.
        server.stop();
        listener.heard.clear();
        CloudGameManager.start(Cloud.game("me", 1, ""), listener);
        MainLooper.idleUntil(() -> !listener.heard.isEmpty());
        assertEquals("[error -1]", listener.heard.toString());
    }

    @Test
    public void aStartRefusedWith417IsStoppedAndAskedOnceMoreThenEndsWithItsError() throws Exception {
        AtomicInteger plays = new AtomicInteger();
        // Answers every /cloud/play request with code 417 and counts them; all other paths keep
        // the default behaviour. The body is parsed so that the request is read in full before the
        // answer is sent.
        StandInServer refusing = new StandInServer() {
            @Override
            public Response serve(IHTTPSession session) {
                if (session.getUri().startsWith("/cloud/play")) {
                    plays.incrementAndGet();
                    try {
                        session.parseBody(new HashMap<>());
                    } catch (IOException | ResponseException e) {
                        throw new IllegalStateException(e);
                    }
                    return newFixedLengthResponse("{\"code\":417,\"msg\":\"session still open\"}");
                }
                return super.serve(session);
            }
        };
        refusing.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        // BASE_URL is static, so every request the library makes from here on goes to the refusing
        // server.
        CloudConfig.BASE_URL = refusing.baseUrl();
        try {
            CloudGameManager.start(Cloud.game("me", 1, ""), listener);
            MainLooper.idleUntil(() -> !listener.heard.isEmpty());
            assertEquals("[error 1001]", listener.heard.toString());
            // Two plays: the first 417 led to exactly one more attempt, and the second refusal
            // ended the start with error 1001.
            assertEquals(2, plays.get());
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            refusing.stop();
        }
    }
}
