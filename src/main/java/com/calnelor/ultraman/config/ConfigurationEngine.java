/*
 * Wires a reactive config source, a converter and a storage so each incoming raw value becomes a
 * config node that storage diffs into change lists. Data flows from the source, through the
 * converter, into ConfigurationStorage.feed, and out as emitted ChangeList objects. The setters
 * must run first: getObservable needs the source, converter and storage; reSync needs the fetch
 * function, converter and storage; read and rebuild need storage.
 */
package com.calnelor.ultraman.config;

import com.calnelor.ultraman.config.event.ChangeList;
import com.calnelor.ultraman.config.storage.ConfigurationStorage;
import com.calnelor.ultraman.config.strategy.ConfigInitStrategy;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationEngine<T, R extends ConfigNode> {
    private Logger logger= LoggerFactory.getLogger(ConfigurationEngine.class);

    private ConfigInitStrategy<T> configInitStrategy;

    private ConfigurationStorage<R> configurationStorage;

    private ConfigConverter<T,R> converter;

    private Observable<T> configSource;

    private Function<String, T> fetchOne;

    public void registerSource(Observable<T> source){
        this.configSource = source;
    }

    public void registerFetchOne(Function<String, T> fetchOne) {
        this.fetchOne = fetchOne;
    }

    public void setConverter(ConfigConverter<T,R> converter){
        this.converter = converter;
    }

    public void setConfigurationStorage(ConfigurationStorage configurationStorage){
        this.configurationStorage = configurationStorage;
    }

    public ConfigNode read(String id){
        return configurationStorage.getRawConfigNode(id);
    }

    public Observable<ChangeList<R>> getObservable(){
        if(configSource != null){
            // concatMap handles source items in arrival order and emits one item's change lists
            // before the next item's. A converter result of null becomes an empty list, so that
            // item emits nothing.
            return configSource.concatMap(x -> {
                logger.debug("Consuming {}",x);
                return Observable.fromIterable(
                        configurationStorage.feed(Optional.ofNullable(converter.convert(x))
                                .map(Collections::singletonList).orElseGet(Collections::emptyList)));
            });
        }
        // Without a registered source the caller gets null, not an empty observable.
        return null;
    }

    public List<ChangeList<R>> rebuild(){
        return configurationStorage.rebuild();
    }

    /**
     * Pulls one raw value by id and feeds it through the converter and storage outside the stream.
     * The resulting change lists are not returned or emitted, and any exception is logged instead
     * of thrown.
     */
    public void reSync(String id){
        try {
            T t = fetchOne.apply(id);
            R r = this.converter.convert(t);
            configurationStorage.feed(Collections.singletonList(r));
        } catch (Exception ex){
            logger.error("{}",ex);
        }
    }
}
