/*
 * Config node whose payload and diff are both Jackson JsonNode trees.
 */
package com.calnelor.ultraman.config.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.calnelor.ultraman.config.ConfigNode;

public interface JsonConfigNode extends ConfigNode<JsonNode, JsonNode> {
}
