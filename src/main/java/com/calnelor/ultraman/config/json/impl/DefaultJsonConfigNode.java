/*
 * JSON-backed config node that holds an id, a type and a JSON tree, and computes a JSON Patch from
 * an earlier tree to its own. ConfigurationStorage passes the previous node's getOrigin() tree
 * into diff, and the resulting patch goes to the event strategy.
 */
package com.calnelor.ultraman.config.json.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.flipkart.zjsonpatch.DiffFlags;
import com.flipkart.zjsonpatch.JsonDiff;
import com.calnelor.ultraman.config.DifferResult;
import com.calnelor.ultraman.config.json.JsonConfigNode;

import java.util.Objects;

public class DefaultJsonConfigNode implements JsonConfigNode{
    private String id;

    private String type;

    private JsonNode jsonNode;

    /**
     * The no-arg constructor leaves type null, as only id and the tree have setters.
     */
    public DefaultJsonConfigNode() {
    }

    public void setId(String id){
        this.id = id;
    }

    public void setJsonNode(JsonNode jsonNode) {
        this.jsonNode = jsonNode;
    }

    public DefaultJsonConfigNode(String id, String type, JsonNode jsonNode) {
        this.id = id;
        this.type = type;
        this.jsonNode = jsonNode;
    }

    @Override
    public String id() {
        return this.id;
    }

    @Override
    public String type() {
        return type;
    }

    @Override
    public JsonNode diff(JsonNode origin){
        // A missing origin counts as an empty object, so a first version yields add ops for every
        // top-level field. For example, {"a":1} gives [{"op":"add","path":"/a","value":1}].
        JsonNode originJsonNode = origin == null? new ObjectNode(JsonNodeFactory.instance) : origin;
        // Produces a JSON Patch array that turns the origin into this node's JSON, with add, remove
        // and replace ops only (no move or copy), which is what the event strategies know.
        return JsonDiff.asJson(originJsonNode, this.jsonNode, DiffFlags.dontNormalizeOpIntoMoveAndCopy());
    }

    @Override
    public DifferResult diffWithResult(JsonNode origin) {
        JsonNode result = diff(origin);
        // An empty patch array means the origin and this tree match, so isSame is true; the patch
        // is kept in the result either way.
        if(result.isEmpty()){
            return new DifferResult(true, result);
        }
        return new DifferResult(false, result);
    }

    @Override
    public JsonNode getOrigin() {
        return this.jsonNode;
    }

    /**
     * Equality and hash cover id, type and tree, so two nodes with equal trees under the same id
     * and type compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DefaultJsonConfigNode that = (DefaultJsonConfigNode) o;
        return Objects.equals(id, that.id) &&
                Objects.equals(type, that.type) &&
                Objects.equals(jsonNode, that.jsonNode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type, jsonNode);
    }

    @Override
    public String toString() {
        return "DefaultJsonConfigNode{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", jsonNode=" + jsonNode +
                '}';
    }
}
