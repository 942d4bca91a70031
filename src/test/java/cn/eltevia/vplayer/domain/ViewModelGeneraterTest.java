/*
 * Seeds the database with a two-day plan and combos C1 and C2, parsed with JsonFractory and stored
 * through Converter and DaoManager in one transaction. It then checks ViewModelGenerater.
 * getAgendas orders the days and their combos and flags which combo plays next. generatePlayerList
 * turns a combo's stored sequence into player entries with rests, play modes, announcement types
 * and accessory clips.
 */
package cn.eltevia.vplayer.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import cn.eltevia.vplayer.common.VPlayerConfig;
import cn.eltevia.vplayer.dao.AgendaCombo;
import cn.eltevia.vplayer.dao.ComboMotion;
import cn.eltevia.vplayer.db.DaoManager;
import cn.eltevia.vplayer.model.entity.AgendaEntity;
import cn.eltevia.vplayer.model.entity.ComboEntity;
import cn.eltevia.vplayer.model.entity.GetAgendaMsg;
import cn.eltevia.vplayer.model.entity.GetComboMsg;
import cn.eltevia.vplayer.model.player.BasePlayerMotion;
import cn.eltevia.vplayer.model.player.RestMotion;
import cn.eltevia.vplayer.model.viewmodel.AgendaViewModel;
import cn.eltevia.vplayer.model.viewmodel.ComboViewModel;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * A plan as getagenda and getcombo send it, stored the way VPlayerFetcher stores it, read back
 * from the database and turned into view models and a player list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewModelGeneraterTest {

    /**
     * Motion A is counted: duration -1 and 12 repetitions, in two sets with 10 s between them.
     * Motion B is timed: one 30 s set.
     */
    private static final String MOTION_A = "{\"code_name\":\"A\",\"motion_name\":\"深蹲\",\"audio_url\":\"http://h/a.mp3\","
            + "\"video_url\":\"http://h/a.mp4\",\"group_repeat\":2,\"group_interval\":10,\"duration\":-1,\"inner_repeat\":12}";
    private static final String MOTION_B = "{\"code_name\":\"B\",\"motion_name\":\"开合跳\",\"audio_url\":\"http://h/b.mp3\","
            + "\"video_url\":\"http://h/b.mp4\",\"group_repeat\":1,\"duration\":30,\"inner_repeat\":1}";

    @Before
    public void setUp() {
        VPlayerConfig.init(RuntimeEnvironment.getApplication(), new RequestQueue(new NoCache(), null));
        // Day 1 lists C2 before C1 but gives them orders 1 and 0, so the assertions show combos
        // sorted by order, not by their place in the JSON.
        final List<AgendaEntity> agendas = JsonFractory.fromJson("{\"error_code\":0,\"ret\":{\"data\":["
                + "{\"day\":1,\"name\":\"周一\",\"order\":1,\"updatetime\":5,\"combo_info\":["
                + "{\"code_name\":\"C2\",\"order\":1,\"continuity\":3},{\"code_name\":\"C1\",\"order\":0,\"continuity\":3}]},"
                + "{\"day\":2,\"name\":\"周二\",\"order\":2,\"updatetime\":5,\"combo_info\":[{\"code_name\":\"C2\",\"order\":0}]}]}}", GetAgendaMsg.class).getAgendas();
        // C1 has motions A and B and one audio_config entry (index 3, start_place 5); C2 has only
        // B and no audio.
        final List<ComboEntity> combos = JsonFractory.fromJson("{\"error_code\":0,\"ret\":{\"data\":["
                + "{\"code_name\":\"C1\",\"combo_name\":\"燃脂\",\"updatetime\":3,\"total_duration\":300,"
                + "\"audio_config\":[{\"url\":\"http://h/tip.mp3\",\"index\":3,\"start_place\":5}],"
                + "\"motion_group\":[{\"repeat\":1,\"motion_info\":[" + MOTION_A + "," + MOTION_B + "]}]},"
                + "{\"code_name\":\"C2\",\"combo_name\":\"核心\",\"updatetime\":3,\"total_duration\":60,"
                + "\"motion_group\":[{\"repeat\":1,\"motion_info\":[" + MOTION_B + "]}]}]}}", GetComboMsg.class).getCombos();

        // The agendas are stored first, then each day's combo links, then the combos with their
        // motions, expanded sequences and accessory audio.
        DaoManager.runInTx(new Runnable() {
            @Override
            public void run() {
                DaoManager.batchInsertOrUpdateAgenda(Converter.convertToAgendas(agendas));
                for (AgendaEntity agenda : agendas) {
                    // Each day's links are stored under the day number as a string, the key that
                    // getAgenda and getAgendaCombos take below.
                    DaoManager.batchInsertOrUpdateAgendaCombo(String.valueOf(agenda.getDay()),
                            Converter.convertToAgendaCombos(agenda, agenda.getCombo_info()));
                }
                DaoManager.batchInsertOrUpdateCombos(Converter.convertToCombos(combos));
                for (ComboEntity combo : combos) {
                    DaoManager.batchInsertOrUpdateMotions(Converter.convertToMotions(combo.getMotions()));
                    DaoManager.batchInsertOrUpdateComboMotions(combo.getCode_name(), Converter.convertToComboMotions(combo));
                    DaoManager.batchInsertOrUpdateAccessoryAudio(combo.getCode_name(),
                            Converter.convertToAccessoryAudio(combo.getCode_name(), combo.getAudio_config()));
                }
            }
        });
    }

    @Test
    public void storesThePlanAndListsAgendasByDescendingOrderWithCombosInTheirOrder() {
        List<AgendaViewModel> agendas = ViewModelGenerater.getAgendas(null);

        // Day 2, with order 2, comes before day 1, with order 1: agendas are in descending order.
        assertEquals("2", agendas.get(0).getCode());
        assertEquals("1", agendas.get(1).getCode());
        List<ComboViewModel> combos = agendas.get(1).getComboViewModels();
        // C1 comes first with order 0, and its duration of 300 comes from total_duration.
        assertEquals("C1", combos.get(0).getCode());
        assertEquals(300, combos.get(0).getDuration());
        // C1 is flagged to play next and C2 is not.
        assertTrue(combos.get(0).isPlayNext());
        assertFalse(combos.get(1).isPlayNext());
        // as the player screen gets it
        Parcel parcel = Parcel.obtain();
        combos.get(0).writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 before it is read; recycle returns it to the
        // pool.
        parcel.setDataPosition(0);
        assertTrue(ComboViewModel.CREATOR.createFromParcel(parcel).isPlayNext());
        parcel.recycle();

        // read back from the database
        assertEquals("周一", DaoManager.getAgenda("1").getName());
        List<AgendaCombo> agendaCombos = DaoManager.getAgendaCombos("1");
        assertEquals("C1", agendaCombos.get(0).getCombo_code());
        assertEquals("C2", agendaCombos.get(1).getCombo_code());
        // The stored combo's version holds its updatetime, 3.
        assertEquals(3, (int) DaoManager.getCombo("C1").getVersion());
    }

    @Test
    public void buildsThePlayerListWithRestsShowingTheNextMotion() {
        // C1 expands to A's first set, a 10 s rest, A's second set and B; no rest follows B, so
        // there are four entries.
        List<BasePlayerMotion> list = ViewModelGenerater.generatePlayerList("C1");

        assertEquals(4, list.size()); // A, REST, A, B
        assertEquals(BasePlayerMotion.MODE_PLAY_BY_COUNT, list.get(0).getPlayMode());
        assertEquals(12, list.get(0).getRepeat());
        assertTrue(list.get(1) instanceof RestMotion);
        // The rest keeps the code REST but carries a motion's name; here it is A's name, the
        // motion that follows it.
        assertEquals("REST", list.get(1).getCode());
        assertEquals("深蹲", list.get(1).getName());
        assertEquals(10, list.get(1).getDuration());
        assertEquals(BasePlayerMotion.MODE_PLAY_BY_DURATION, list.get(3).getPlayMode());
        assertEquals(30, list.get(3).getDuration());
        // B is the last entry, so nothing follows it.
        assertFalse(list.get(3).hasNext());
        // announcements: first motion, rest, second set, last motion
        assertEquals(1, list.get(0).getAudioResource().getAudioHeaderType());
        assertEquals(4, list.get(1).getAudioResource().getAudioHeaderType());
        assertEquals(2, list.get(2).getAudioResource().getGroupIndex());
        assertEquals(3, list.get(3).getAudioResource().getAudioHeaderType());
        // The audio_config entry lands on B, keyed by its start_place of 5, with f_ put before the
        // file name of its URL.
        assertEquals("http://h/f_tip.mp3", list.get(3).getAccessoryAudioMap().get(5).getDownloadAudioUrl());
    }

    @Test
    public void aRestBeforeTheFirstMotionIsPlayedAndOneAfterTheLastIsNot() {
        // Overwrites C2's stored sequence with a rest, B and another rest.
        DaoManager.batchInsertOrUpdateComboMotions("C2", Arrays.asList(new ComboMotion(null, "C2", "REST", 10, -1, 0),
                new ComboMotion(null, "C2", "B", 30, 1, 1), new ComboMotion(null, "C2", "REST", 10, -1, 2)));
        List<BasePlayerMotion> list = ViewModelGenerater.generatePlayerList("C2");

        // The leading rest stays and takes B's name, as the motion after it, with rest header type
        // 4. The trailing rest is dropped, so B is both first (type 1) and last.
        assertEquals(2, list.size()); // REST, B
        assertEquals("开合跳", list.get(0).getName());
        assertEquals(4, list.get(0).getAudioResource().getAudioHeaderType());
        assertEquals(1, list.get(1).getAudioResource().getAudioHeaderType());
        assertFalse(list.get(1).hasNext());
    }
}
