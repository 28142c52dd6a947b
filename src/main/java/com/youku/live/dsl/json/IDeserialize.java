/*
 * Turns a JSON string into an object of the requested class.
 */
package com.youku.live.dsl.json;

public interface IDeserialize {

    <T> T deserialize(String json, Class<T> clazz);

}
