/*
 * Checks that JsonFactory.fromJson returns null for text that is not JSON and for a field of the
 * wrong type, and parses a well-formed error_code.
 */
package cn.eltevia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.eltevia.common.model.ApkUpdata;

import org.junit.Test;

public class JsonFactoryTest {

    @Test
    public void badInputGivesNullSoTheCallerReportsAFailure() {
        assertNull(JsonFactory.fromJson("<html>502</html>", ApkUpdata.class));
        assertNull(JsonFactory.fromJson("{\"error_code\":\"x\"}", ApkUpdata.class));
        assertEquals(3, JsonFactory.fromJson("{\"error_code\":3}", ApkUpdata.class).getError_code());
    }
}
