/*
 * Deserializes JSON by handing the string and target class straight to FastJsonTools.
 */
package com.youku.live.dsl.json;

import com.youku.laifeng.baseutil.utils.FastJsonTools;

public class IDeserializeImp implements IDeserialize {

    @Override
    public <T> T deserialize(String json, Class<T> clazz) {
        return FastJsonTools.deserialize(json, clazz);
    }
}
