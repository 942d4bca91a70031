/*
 * Drives VPlayer.asyncFetchAgendas against the AppRule test server and against short-lived local
 * HttpServers, checking the code the callback reports. The first fetch reports 1, a fetch served
 * from storage reports 0, and a failed getagenda request reports -1. Cache age is steered by
 * rewriting PREF_CACHE_UPDATE_TIME in seconds, and checkagenda requests are counted from the test
 * server's log.
 */
package cn.eltevia.vplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import cn.eltevia.sp.AppRule;
import cn.eltevia.vplayer.common.util.PreferenceUtils;
import cn.eltevia.vplayer.db.DaoManager;
import cn.eltevia.vplayer.domain.VUrlUtils;
import cn.eltevia.vplayer.model.viewmodel.AgendaViewModel;

@RunWith(RobolectricTestRunner.class)
public class VPlayerTest {
    @Rule public final AppRule app = new AppRule();

    private final VPlayerParams params = new VPlayerParams("cn.eltevia.sps", "pc", "1001");

    /** The code of the plan's answer, after the server's requests that it made. */
    private int fetch() {
        // -100 means no answer yet; the callback may run on another thread, so an AtomicInteger
        // carries the code back.
        AtomicInteger code = new AtomicInteger(-100);
        VPlayer.asyncFetchAgendas(params, new IVPlayerCallback() {
            @Override
            public void onResult(int result, List<AgendaViewModel> agendas) {
                // Every successful answer in these tests holds seven agendas, asserted inside the
                // callback.
                assertEquals(7, agendas.size());
                code.set(result);
            }

            @Override
            public void onFailed(int failure) {
                code.set(failure);
            }
        });
        // waitFor polls until the lambda returns non-null, then returns that value, so the
        // sentinel turns into the reported code.
        return AppRule.waitFor("the plan", () -> code.get() == -100 ? null : code.get());
    }

    /** fetch() from a server that answers checkagenda with this body and every other request with an empty one. */
    private int fetchFrom(String checkAgenda) throws IOException {
        // Port 0 lets the system choose a free port, which is read back when the base URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith("checkagenda") ? checkAgenda.getBytes(StandardCharsets.UTF_8) : new byte[0];
            // In HttpServer a length of -1 means no body, while 0 would mean a chunked one; an
            // empty answer therefore has no body at all.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The library's base URL is switched before the fetch, so every request it makes goes to
        // this server.
        VUrlUtils.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            return fetch();
        } finally {
            // The server is stopped in finally, so a failed fetch does not leave it running into
            // the next one.
            server.stop(0);
        }
    }

    private long checks() {
        return app.server.log().stream().filter(l -> l.contains("combo/checkagenda")).count();
    }

    @Test
    public void aFetchWithinTheCacheAgeUsesTheCacheAndAnOlderOneAsksTheServer() {
        VPlayer.setLevel(2);
        assertEquals(1, fetch());
        assertEquals(0, fetch());
        assertEquals(1, checks());

        // Setting the update time 3601 s back makes the cache older than an hour. The next fetch
        // asks checkagenda again, so the count goes from 1 to 2, yet it still reports 0.
        PreferenceUtils.setSettingLong(VPlayerParams.PREF_CACHE_UPDATE_TIME, System.currentTimeMillis() / 1000 - 3601);
        assertEquals(0, fetch());
        assertEquals(2, checks());
    }

    @Test
    public void anEmptyAnswerToCheckComboServesTheStoredPlanAndToGetAgendaFails() throws IOException {
        // The first fetch stores the plan from the AppRule server.
        fetch();
        PreferenceUtils.setSettingLong(VPlayerParams.PREF_CACHE_UPDATE_TIME, System.currentTimeMillis() / 1000 - 3601);
        // A checkagenda answer with an empty data list leaves the stored plan in use: code 0.
        assertEquals(0, fetchFrom("{\"error_code\":0,\"ret\":{\"data\":[]}}"));

        PreferenceUtils.setSettingLong(VPlayerParams.PREF_CACHE_UPDATE_TIME, System.currentTimeMillis() / 1000 - 3601);
        // A combo entry with a newer updatetime leads to a getagenda request; the local server
        // answers it with no body, so the fetch reports -1.
        assertEquals(-1, fetchFrom("{\"error_code\":0,\"ret\":{\"data\":[{\"code\":1,\"updatetime\":2000000000}]}}"));
    }

    @Test
    public void aNewSportLevelDropsThePlan() {
        VPlayer.setLevel(2);
        fetch();
        // Setting the same level again keeps the seven stored agendas.
        VPlayer.setLevel(2);
        assertEquals(7, DaoManager.getAllAgendas().size());

        // A different level empties the stored plan, and the next fetch sends sport_level=3 in its
        // checkagenda request.
        VPlayer.setLevel(3);
        assertTrue(DaoManager.getAllAgendas().isEmpty());
        fetch();
        assertTrue(app.server.log().stream().anyMatch(l -> l.contains("checkagenda") && l.contains("sport_level=3")));
    }
}
