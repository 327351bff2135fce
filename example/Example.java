import com.calnelor.ultraman.config.ConfigurationEngine;
import com.calnelor.ultraman.config.event.ChangeList;
import com.calnelor.ultraman.config.event.ConfigEvent;
import com.calnelor.ultraman.config.json.impl.DefaultJsonConfigNode;
import com.calnelor.ultraman.config.storage.impl.DefaultFileConfigurationStorage;
import com.calnelor.ultraman.config.strategy.VersiondDiscardStrategy;
import com.calnelor.ultraman.config.strategy.impl.DefaultJsonEventStrategy;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import io.reactivex.Observable;
import java.util.Arrays;
import org.objenesis.strategy.StdInstantiatorStrategy;

/**
 * Feeds the JSON objects given after the root folder through a file-backed engine, prints each
 * change list, then rebuilds a second engine from the same folder and prints what it reads.
 * Usage: Example ROOT/ JSON...
 */
public class Example {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static void main(String[] args) {
        // The root is joined to file names without a separator, so it needs its trailing slash, as
        // in the usage line.
        String root = args[0];
        ConfigurationEngine<String, DefaultJsonConfigNode> engine = newEngine(root);
        // Everything after the root is fed in order; with only a root given, the source is empty.
        engine.registerSource(Observable.fromIterable(Arrays.asList(args).subList(1, args.length)));
        // Blocks until the fed source completes, so every change list is stored before the second
        // engine reads the folder.
        engine.getObservable().blockingForEach(changeList -> {
            System.out.println(changeList.getId() + ":");
            for (ConfigEvent event : changeList.getEvents()) {
                System.out.println("  " + event.getClass().getSimpleName() + " " + event.getPath() + " " + event.getValue());
            }
        });

        // Nothing is fed to this engine; all it knows comes from rebuild reading the files.
        ConfigurationEngine<String, DefaultJsonConfigNode> rebuilt = newEngine(root);
        for (ChangeList<DefaultJsonConfigNode> changeList : rebuilt.rebuild()) {
            System.out.println("rebuilt " + changeList.getId() + ": " + rebuilt.read(changeList.getId()).getOrigin());
        }
    }

    private static ConfigurationEngine<String, DefaultJsonConfigNode> newEngine(String root) {
        // ChangeList has no no-argument constructor: Kryo falls back to Objenesis to create it.
        Kryo kryo = new Kryo();
        // Classes are written without being registered with Kryo first.
        kryo.setRegistrationRequired(false);
        kryo.setInstantiatorStrategy(new DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
        ConfigurationEngine<String, DefaultJsonConfigNode> engine = new ConfigurationEngine<>();
        engine.setConfigurationStorage(new DefaultFileConfigurationStorage(
                root, kryo, new DefaultJsonEventStrategy(), new VersiondDiscardStrategy()));
        engine.setConverter(Example::toNode);
        return engine;
    }

    /**
     * Parses one JSON object into a node of type "app"; text that is not JSON gives null, which the
     * engine skips.
     */
    private static DefaultJsonConfigNode toNode(String text) {
        try {
            JsonNode json = MAPPER.readTree(text);
            // An object without an "id" field also ends up as null, since get gives null and
            // asText then throws.
            return new DefaultJsonConfigNode(json.get("id").asText(), "app", json);
        } catch (Exception e) {
            return null;
        }
    }
}
