// Stand-in for DataFixerUpper's MapCodec: decodes an object from a map of fields and encodes it back.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public interface MapCodec<A> {
    /** Throws IllegalArgumentException naming the field whose value is of the wrong kind. */
    A decode(Map<String, ?> map);

    void encode(A value, Map<String, Object> out);

    default Map<String, Object> encode(A value) {
        Map<String, Object> out = new LinkedHashMap<>();
        encode(value, out);
        return out;
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
