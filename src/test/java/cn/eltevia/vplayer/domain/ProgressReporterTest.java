package cn.eltevia.vplayer.domain;

import android.util.SparseArray;

import cn.eltevia.sp.AppRule;
import cn.eltevia.vplayer.common.util.DownloadUtils;
import cn.eltevia.vplayer.dao.AccessoryAudio;
import cn.eltevia.vplayer.dao.Motion;
import cn.eltevia.vplayer.model.player.VideoMotion;
import cn.eltevia.vplayer.ui.activity.VPlayerActivityTest;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The clips the player plays at given seconds or repetitions of a motion. */
@RunWith(RobolectricTestRunner.class)
public class ProgressReporterTest {
    @Rule public final AppRule app = new AppRule();

    @Test
    public void anAccessoryClipNoCodecReadsIsSkipped() throws IOException {
        VPlayerActivityTest.knowMedia();
        DownloadUtils.createDownloadDirIfNeed();
        new File(DownloadUtils.getBasicDownloadPath(), "f_tip.mp3").createNewFile();
        AccessoryAudio tip = new AccessoryAudio(null, "C1", 0, 1, "http://h/tip.mp3");
        VideoMotion motion = new VideoMotion(new Motion("A", "深蹲", "", "", "", "", "", 0L, 1));
        motion.setAccessoryAudioMap(new SparseArray<AccessoryAudio>());
        motion.getAccessoryAudioMap().put(1, tip);
        // the clip due at the first second is on the device but empty: nothing plays, and nothing throws
        new ProgressReporter().reportAccessoryAudio(0, motion, true);
    }
}
