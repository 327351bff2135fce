/*
 * Checks how DefaultJsonEventStrategy turns a JSON Patch array into a set of config events: one
 * event per op, with values kept as JSON text. Patches come from DefaultJsonConfigNode.diff, and
 * diffWithResult reports whether two documents are the same. One test runs the same kind of check
 * on the strategy in the older stratregy package.
 */
package com.calnelor.ultraman.config.json.impl;

import com.calnelor.ultraman.config.event.ConfigAddEvent;
import com.calnelor.ultraman.config.event.ConfigDeleteEvent;
import com.calnelor.ultraman.config.event.ConfigEvent;
import com.calnelor.ultraman.config.event.ConfigUpdateEvent;
import com.calnelor.ultraman.config.strategy.impl.DefaultJsonEventStrategy;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.TextNode;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DefaultJsonEventStrategyTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final DefaultJsonEventStrategy strategy = new DefaultJsonEventStrategy();

    @Test
    public void patchOpsBecomeEvents() throws Exception {
        JsonNode patch = MAPPER.readTree("[{\"op\":\"add\",\"path\":\"/a\",\"value\":1},"
                + "{\"op\":\"replace\",\"path\":\"/b\",\"value\":\"x\"},{\"op\":\"remove\",\"path\":\"/c\"}]");
        // add maps to ConfigAddEvent, replace to ConfigUpdateEvent and remove to
        // ConfigDeleteEvent; the number 1 becomes "1" and the string "x" becomes x without quotes.
        assertEquals(events(new ConfigAddEvent("/a", "1"), new ConfigUpdateEvent("/b", "x"), new ConfigDeleteEvent("/c")),
                strategy.emit(patch));
        // A node that is not a patch array gives an empty set, not an exception.
        assertTrue(strategy.emit(new TextNode("not a patch")).isEmpty());
    }

    @Test
    public void valuesThatStandElsewhereStillGiveAddsAndDeletes() throws Exception {
        // y takes the same value that x already holds, and the result is still a plain add, not a
        // copy.
        assertEquals(events(new ConfigAddEvent("/y", "true")),
                emitBetween("{\"id\":\"1\",\"x\":true}", "{\"id\":\"1\",\"x\":true,\"y\":true}"));
        // An object moving from b to c gives a delete plus an add carrying the object's JSON text,
        // not a move event.
        assertEquals(events(new ConfigDeleteEvent("/b"), new ConfigAddEvent("/c", "{\"k\":1}")),
                emitBetween("{\"id\":\"1\",\"b\":{\"k\":1}}", "{\"id\":\"1\",\"c\":{\"k\":1}}"));
    }

    @Test
    public void theOlderStrategyKeepsTheJsonOfAnArrayValue() throws Exception {
        // The older strategy keeps an array value as its JSON text, here "[1,2]".
        assertEquals(events(new ConfigUpdateEvent("/a", "[1,2]")),
                new com.calnelor.ultraman.config.stratregy.impl.DefaultJsonEventStrategy()
                        .emit(MAPPER.readTree("[{\"op\":\"replace\",\"path\":\"/a\",\"value\":[1,2]}]")));
    }

    @Test
    public void diffWithResultTellsWhetherTheDocumentChanged() throws Exception {
        DefaultJsonConfigNode node = node("{\"id\":\"1\",\"a\":1}");
        // isSame is true only when the compared document equals the node's own: a=1 against a=1,
        // but not against a=2.
        assertTrue(node.diffWithResult(MAPPER.readTree("{\"id\":\"1\",\"a\":1}")).isSame());
        assertFalse(node.diffWithResult(MAPPER.readTree("{\"id\":\"1\",\"a\":2}")).isSame());
    }

    private Set<ConfigEvent> emitBetween(String origin, String current) throws Exception {
        // diff is called on the current node with the origin as its argument, so the patch leads
        // from origin to current.
        return strategy.emit(node(current).diff(MAPPER.readTree(origin)));
    }

    private static DefaultJsonConfigNode node(String text) throws Exception {
        return new DefaultJsonConfigNode("1", "app", MAPPER.readTree(text));
    }

    private static Set<ConfigEvent> events(ConfigEvent... events) {
        return new HashSet<>(Arrays.asList(events));
    }
}
