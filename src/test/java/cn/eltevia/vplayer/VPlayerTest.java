package cn.eltevia.vplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.eltevia.sp.AppRule;
import cn.eltevia.vplayer.common.util.PreferenceUtils;
import cn.eltevia.vplayer.db.DaoManager;
import cn.eltevia.vplayer.model.viewmodel.AgendaViewModel;

@RunWith(RobolectricTestRunner.class)
public class VPlayerTest {
    @Rule public final AppRule app = new AppRule();

    private final VPlayerParams params = new VPlayerParams("cn.eltevia.sps", "pc", "1001");

    /** The code of the plan's answer, after the server's requests that it made. */
    private int fetch() {
        AtomicInteger code = new AtomicInteger(-100);
        VPlayer.asyncFetchAgendas(params, new IVPlayerCallback() {
            @Override
            public void onResult(int result, List<AgendaViewModel> agendas) {
                assertEquals(7, agendas.size());
                code.set(result);
            }

            @Override
            public void onFailed(int failure) {
                code.set(failure);
            }
        });
        return AppRule.waitFor("the plan", () -> code.get() == -100 ? null : code.get());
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

        PreferenceUtils.setSettingLong(VPlayerParams.PREF_CACHE_UPDATE_TIME, System.currentTimeMillis() / 1000 - 3601);
        assertEquals(0, fetch());
        assertEquals(2, checks());
    }

    @Test
    public void aNewSportLevelDropsThePlan() {
        VPlayer.setLevel(2);
        fetch();
        VPlayer.setLevel(2);
        assertEquals(7, DaoManager.getAllAgendas().size());

        VPlayer.setLevel(3);
        assertTrue(DaoManager.getAllAgendas().isEmpty());
        fetch();
        assertTrue(app.server.log().stream().anyMatch(l -> l.contains("checkagenda") && l.contains("sport_level=3")));
    }
}
