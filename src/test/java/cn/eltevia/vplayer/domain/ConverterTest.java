/*
 * Checks that Converter.convertToComboMotions flattens a combo's motion groups into one ordered
 * ComboMotion list, written as code:duration:repeat.
 */
package cn.eltevia.vplayer.domain;

import static org.junit.Assert.assertEquals;

import cn.eltevia.vplayer.dao.ComboMotion;
import cn.eltevia.vplayer.model.entity.ComboEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ConverterTest {

    @Test
    public void expandsSetsAndGroupRepeatsWithRestsAndDropsTheLastRest() {
        // A: 2 sets of 12 with 10 s between them, then the rest "MX" of 20 s; the group twice
        ComboEntity combo = JsonFractory.fromJson("{\"code_name\":\"C1\",\"motion_group\":[{\"repeat\":2,\"motion_info\":["
                + "{\"code_name\":\"A\",\"group_repeat\":2,\"group_interval\":10,\"duration\":-1,\"inner_repeat\":12},"
                + "{\"code_name\":\"MX\",\"group_repeat\":1,\"duration\":20,\"inner_repeat\":1}]}]}", ComboEntity.class);

        List<ComboMotion> sequence = Converter.convertToComboMotions(combo);

        List<String> steps = new ArrayList<>();
        for (int i = 0; i < sequence.size(); i++) {
            ComboMotion cm = sequence.get(i);
            // Each step's order equals its position in the list, starting at 0.
            assertEquals(i, (int) cm.getOrder());
            steps.add(cm.getMotion_code() + ":" + cm.getDuration() + ":" + cm.getRepeat());
        }
        // A's two sets give A, REST 10 (repeat -1), A, then MX becomes REST 20 (repeat 1). The
        // group's repeat of 2 doubles these four steps to eight, and the final rest is dropped,
        // leaving seven.
        assertEquals("[A:-1:12, REST:10:-1, A:-1:12, REST:20:1, A:-1:12, REST:10:-1, A:-1:12]", steps.toString());
    }
}
