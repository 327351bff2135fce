/*
 * Persists configuration events to files under a root directory, while every read delegates to a
 * wrapped in-memory storage. History records are appended as JSON text to history-<id>, and change
 * lists are written with Kryo to changelist-<id>, replacing its content. rebuild decodes the
 * changelist files and feeds the last change list of each back into memory. Separate lock objects
 * serialize history writes and change-list writes independently of each other.
 */
package com.calnelor.ultraman.config.storage.impl;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calnelor.ultraman.config.ConfigNode;
import com.calnelor.ultraman.config.CurrentState;
import com.calnelor.ultraman.config.EventStrategy;
import com.calnelor.ultraman.config.event.ChangeList;
import com.calnelor.ultraman.config.storage.ConfigurationStorage;
import com.calnelor.ultraman.config.strategy.DiscardStrategy;
import com.calnelor.ultraman.config.strategy.impl.RecordItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultFileConfigurationStorage implements ConfigurationStorage {

    private Logger logger = LoggerFactory.getLogger(DefaultFileConfigurationStorage.class);
    /**
     * Joined to file names by plain string concatenation, so it needs a trailing separator for the
     * files to land inside the directory that rebuild scans.
     */
    private String root;
    private Kryo kryo;
    /**
     * Lock for history appends only; change-list writes use their own lock, so the two kinds of
     * write can run at the same time.
     */
    private final Object writeHistoryFile = new Object();
    private final Object writeChangeList = new Object();

    private ObjectMapper mapper = new ObjectMapper();


    private DefaultInMemoryConfigurationStorage memoryConfigurationStorage;

    public DefaultFileConfigurationStorage(String root, Kryo kryo, EventStrategy eventStrategy, DiscardStrategy discardStrategy) {
        this.memoryConfigurationStorage = new DefaultInMemoryConfigurationStorage<>(eventStrategy, discardStrategy);
        this.root = root;
        this.kryo = kryo;
    }

    @Override
    public void appendHistory(String id, RecordItem recordItem) {
        // The in-memory update and the file append happen under one lock, so two history appends
        // through this instance cannot interleave their JSON text in the file.
        synchronized (writeHistoryFile) {
            this.memoryConfigurationStorage.appendHistory(id, recordItem);

            logger.debug("Appending history-{}", id);

            File file = Paths.get(root + "history-" + id).toFile();

            try {


                // The final true appends, so the file grows by one JSON document per record with
                // no separator between them; a failed write is only printed, after the in-memory
                // append already happened.
                FileUtils.write(file, mapper.writeValueAsString(recordItem), StandardCharsets.UTF_8, true);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isDiscardConfigs(ConfigNode currentConfigNode) {
        return memoryConfigurationStorage.isDiscardConfigs(currentConfigNode);
    }

    @Override
    public List<ChangeList> rebuild() {
        return rebuildChangeList("changelist");
    }

    private List<ChangeList> rebuildChangeList(String prefix) {


        Path dir = Paths.get(root);

        try (Stream<Path> paths = Files.find(dir, 1, (path, attrs) -> {
            return attrs.isRegularFile() && path.getFileName().toString().startsWith(prefix);
        })) {
            return paths.map(path -> {
                final String fileName = path.getFileName().toString();
                // For example changelist-app splits into changelist and app; a name without a dash
                // yields one part, is not read, and ends up as an empty list.
                final String[] names = fileName.split("-");
                final List<ChangeList> changeListsFromFile = new LinkedList<>();
                if (names.length > 1) {
                    final String id = names[names.length - 1];
                    logger.info("start to processing {}", fileName);
                    try (FileInputStream input = new FileInputStream(path.toFile())) {
                        // Keeps decoding ChangeList objects while the stream reports bytes left;
                        // any exception ends reading of that file and keeps what was decoded so
                        // far.
                        while (input.available() > 0) {
                            ChangeList obj = kryo.readObject(new Input(input), ChangeList.class);
                            if (obj != null) {
                                changeListsFromFile.add(obj);
                            } else {
                                logger.error("file is broken {}", path.getFileName().toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return changeListsFromFile;
            })
                    .peek(changeLists -> logger.debug("{}", changeLists))
                    .collect(Collectors.toList()).stream().map(this::rebuildFromChangeList)
                    .collect(Collectors.toList());

        } catch (IOException e) {
            e.printStackTrace();
        }

        return Collections.emptyList();
    }

    /**
     * Only the last change list of a file matters: its current node is passed to the in-memory
     * storage's feedOne, whose result is returned; an empty list gives null, so rebuild's result
     * can hold nulls.
     */
    private ChangeList rebuildFromChangeList(List<ChangeList> changeLists) {
        if (!changeLists.isEmpty()) {
            final ChangeList lastChangeList = changeLists.get(changeLists.size() - 1);

            return memoryConfigurationStorage.feedOne(lastChangeList.getCurrent());
        }
        return null;
    }

    @Override
    public void appendChangeList(String id, ChangeList changeList) {

        synchronized (writeChangeList) {

            this.memoryConfigurationStorage.appendChangeList(id, changeList);
            File file = Paths.get(root + "changelist-" + id).toFile();

            // FileOutputStream without append truncates the file, so each changelist file holds
            // only the latest change list written for that id.
            try (Output output = new Output(new FileOutputStream(file))) {
                kryo.writeObject(output, changeList);
            } catch (IOException ex) {
                logger.error("{}", ex);
            }
        }
    }

    @Override
    public EventStrategy getEventStrategy() {
        return memoryConfigurationStorage.getEventStrategy();
    }

    @Override
    public ConfigNode getCurrentConfigNode(String id) {
        return memoryConfigurationStorage.getCurrentConfigNode(id);
    }

    @Override
    public ConfigNode getRawConfigNode(String id) {
        return memoryConfigurationStorage.getRawConfigNode(id);
    }

    @Override
    public CurrentState getCurrentState() {
        return memoryConfigurationStorage.getCurrentState();
    }

    @Override
    public synchronized void updateCurrentConfigNode(String id, ConfigNode configNode) {
        this.memoryConfigurationStorage.updateCurrentConfigNode(id, configNode);
    }
}
