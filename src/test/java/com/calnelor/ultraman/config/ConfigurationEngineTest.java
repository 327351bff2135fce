/*
 * Drives ConfigurationEngine end to end with in-memory and file storage: raw items go in through
 * registerSource, the converter turns them into nodes, and the tests check the change lists that
 * come out of getObservable, the node read back, and what the storage keeps. The feed helper
 * blocks until the finite source is drained, so every assert runs after all events. The tests also
 * cover reSync through a registered fetcher, version-based dropping, and rebuilding a fresh engine
 * from files another engine wrote.
 */
package com.calnelor.ultraman.config;

import com.calnelor.ultraman.config.event.ChangeList;
import com.calnelor.ultraman.config.event.ConfigAddEvent;
import com.calnelor.ultraman.config.event.ConfigDeleteEvent;
import com.calnelor.ultraman.config.event.ConfigEvent;
import com.calnelor.ultraman.config.event.ConfigUpdateEvent;
import com.calnelor.ultraman.config.json.impl.DefaultJsonConfigNode;
import com.calnelor.ultraman.config.storage.ConfigurationStorage;
import com.calnelor.ultraman.config.storage.impl.DefaultFileConfigurationStorage;
import com.calnelor.ultraman.config.storage.impl.DefaultInMemoryConfigurationStorage;
import com.calnelor.ultraman.config.strategy.VersiondDiscardStrategy;
import com.calnelor.ultraman.config.strategy.impl.DefaultJsonEventStrategy;
import com.calnelor.ultraman.config.strategy.impl.RecordItem;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import io.reactivex.Observable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.objenesis.strategy.StdInstantiatorStrategy;

import java.io.File;
import java.time.Instant;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ConfigurationEngineTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void streamGivesAddThenUpdateAndDeleteEventsAndKeepsState() {
        // The default time zone is pinned to UTC for this test and restored in the finally block,
        // so later tests see the zone they started with.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            ConfigurationStorage storage = new DefaultInMemoryConfigurationStorage<>(new DefaultJsonEventStrategy());
            ConfigurationEngine<String, DefaultJsonConfigNode> engine = engine(storage);
            // The middle item is not JSON, so the converter returns null and the engine skips it;
            // three inputs therefore give the two change lists asserted next.
            List<ChangeList<DefaultJsonConfigNode>> lists =
                    feed(engine, "{\"id\":\"1\",\"a\":1,\"b\":2}", "not json", "{\"id\":\"1\",\"a\":3}");

            assertEquals(2, lists.size());
            // Nothing was held for this node before the first item, so its origin is null.
            assertNull(lists.get(0).getOrigin());
            // Against no origin every field, id included, comes out as an add; the HashSet compare
            // makes the event order irrelevant.
            assertEquals(events(new ConfigAddEvent("/id", "1"), new ConfigAddEvent("/a", "1"), new ConfigAddEvent("/b", "2")),
                    lists.get(0).getEvents());
            // Each change list is diffed against the node held at that point, so the second origin
            // is the first current.
            assertEquals(lists.get(0).getCurrent(), lists.get(1).getOrigin());
            // Going from a=1, b=2 to a=3 gives an update for a and a delete for b; the unchanged
            // id gives no event.
            assertEquals(events(new ConfigUpdateEvent("/a", "3"), new ConfigDeleteEvent("/b")), lists.get(1).getEvents());
            // The engine reads by "app-1", while the storage state below keys the same node as
            // "app:app-1".
            assertEquals(lists.get(1).getCurrent(), engine.read("app-1"));

            CurrentState state = storage.getCurrentState();
            // The state keeps every change list for the key, in feed order.
            assertEquals(lists, state.getCurrentChangeList().get("app:app-1"));
            List<RecordItem> history = state.getHistoryRecords().get("app:app-1");
            // One history record for each node that was fed; the skipped non-JSON item left none.
            assertEquals(2, history.size());
            // The timestamp is in epoch seconds, so it is checked against the current second with
            // a 60-second margin.
            assertTrue(Math.abs(history.get(1).getTimestamp() - Instant.now().getEpochSecond()) < 60);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void reSyncFeedsTheFetchedNodeAndKeepsItWhenTheFetcherFails() {
        ConfigurationEngine<String, DefaultJsonConfigNode> engine =
                engine(new DefaultInMemoryConfigurationStorage<>(new DefaultJsonEventStrategy()));
        // reSync calls the fetcher with the id and feeds its text through the converter like any
        // source item.
        engine.registerFetchOne(id -> "{\"id\":\"1\",\"a\":5}");
        engine.reSync("app-1");
        ConfigNode fetched = engine.read("app-1");
        assertEquals(node("{\"id\":\"1\",\"a\":5}"), fetched);

        // When the fetcher throws, reSync must not propagate the exception, or this test would
        // fail, and the held node stays as it was.
        engine.registerFetchOne(id -> {
            throw new IllegalStateException("source down");
        });
        engine.reSync("app-1");
        assertEquals(fetched, engine.read("app-1"));
    }

    @Test
    public void staleVersionsAreDropped() {
        ConfigurationEngine<DefaultJsonConfigNode, DefaultJsonConfigNode> engine = new ConfigurationEngine<>();
        engine.setConfigurationStorage(new DefaultInMemoryConfigurationStorage<>(
                new DefaultJsonEventStrategy(), new VersiondDiscardStrategy()));
        // The source items are already nodes, so the converter is the identity.
        engine.setConverter(x -> x);

        VersionedNode v2 = new VersionedNode(2L, "2");
        // v2 is accepted; "2b" with the same number 2 and "1" with the lower number 1 are both
        // dropped, leaving one change list.
        assertEquals(1, feed(engine, v2, new VersionedNode(2L, "2b"), new VersionedNode(1L, "1")).size());
        assertEquals(v2, engine.read("app-1"));
        VersionedNode v3 = new VersionedNode(3L, "3");
        // A higher number, 3, is accepted.
        assertEquals(1, feed(engine, v3).size());
        assertEquals(v3, engine.read("app-1"));

        // Without a numeric version on the held node, only the version string decides.
        VersionedNode named = new VersionedNode(null, "V4");
        // named, which has no number, replaces v3; then 5/"v4" is dropped even though its number
        // is higher, so only one list comes out.
        assertEquals(1, feed(engine, named, new VersionedNode(5L, "v4")).size());
        assertEquals(named, engine.read("app-1"));
    }

    @Test
    public void fileStorageDiffsAgainstTheHeldNodeAndRebuildsFromItsFiles() throws Exception {
        // The trailing separator is needed because file paths are built by plain concatenation, as
        // in the checks below.
        String root = folder.getRoot().getPath() + File.separator;
        ConfigurationEngine<String, DefaultJsonConfigNode> engine = engine(fileStorage(root));
        List<ChangeList<DefaultJsonConfigNode>> lists = feed(engine, "{\"id\":\"1\",\"a\":1}", "{\"id\":\"1\",\"a\":2,\"b\":\"x\"}");

        assertEquals(lists.get(0).getCurrent(), lists.get(1).getOrigin());
        // The diff runs against the held node: a goes from 1 to 2 (update) and b is new (add).
        assertEquals(events(new ConfigUpdateEvent("/a", "2"), new ConfigAddEvent("/b", "x")), lists.get(1).getEvents());
        // The storage keeps one history file and one changelist file per node id.
        assertTrue(new File(root + "history-app-1").isFile());
        assertTrue(new File(root + "changelist-app-1").isFile());

        // A second engine over the same folder starts empty; rebuild gives one change list for the
        // single node and restores its latest current, so read works without any feeding.
        ConfigurationEngine<String, DefaultJsonConfigNode> restarted = engine(fileStorage(root));
        assertEquals(1, restarted.rebuild().size());
        assertEquals(lists.get(1).getCurrent(), restarted.read("app-1"));
    }

    private static ConfigurationStorage fileStorage(String root) {
        // Kryo runs without class registration and falls back to Objenesis, so classes without a
        // no-argument constructor can still be created when files are read.
        Kryo kryo = new Kryo();
        kryo.setRegistrationRequired(false);
        kryo.setInstantiatorStrategy(new DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
        return new DefaultFileConfigurationStorage(root, kryo, new DefaultJsonEventStrategy(), new VersiondDiscardStrategy());
    }

    private static ConfigurationEngine<String, DefaultJsonConfigNode> engine(ConfigurationStorage storage) {
        ConfigurationEngine<String, DefaultJsonConfigNode> engine = new ConfigurationEngine<>();
        engine.setConfigurationStorage(storage);
        engine.setConverter(ConfigurationEngineTest::node);
        return engine;
    }

    @SafeVarargs
    private static <T> List<ChangeList<DefaultJsonConfigNode>> feed(ConfigurationEngine<T, DefaultJsonConfigNode> engine, T... items) {
        engine.registerSource(Observable.fromArray(items));
        return engine.getObservable().toList().blockingGet();
    }

    /**
     * Any parse failure, or a missing "id", lands in the catch and gives null, which the engine
     * skips.
     */
    private static DefaultJsonConfigNode node(String text) {
        try {
            JsonNode json = MAPPER.readTree(text);
            return new DefaultJsonConfigNode(json.get("id").asText(), "app", json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Events are compared as sets, relying on ConfigEvent equality by kind, path and value.
     */
    private static HashSet<ConfigEvent> events(ConfigEvent... events) {
        return new HashSet<>(Arrays.asList(events));
    }

    /**
     * A node type of the caller's own that carries a version.
     */
    private static class VersionedNode extends DefaultJsonConfigNode implements Versioned {
        private final Long version;
        private final String versionStr;

        VersionedNode(Long version, String versionStr) {
            super("1", "app", MAPPER.createObjectNode().put("v", versionStr));
            this.version = version;
            this.versionStr = versionStr;
        }

        @Override
        public Long getVersion() {
            return version;
        }

        @Override
        public String getVersionStr() {
            return versionStr;
        }
    }
}
