/*
 * Checks the kotlinx.serialization mapping of Publisher and CustomPurpose from Java through their
 * companion serializers. A full publisher JSON decodes into its nested maps, then re-encodes and
 * decodes back equal, while a custom purpose that lacks its legitimateInterests map fails to
 * decode.
 */
package com.evdero.baseutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import kotlinx.serialization.SerializationException;
import kotlinx.serialization.json.Json;

import org.junit.Test;

public class ConsentTest {

    @Test
    public void publisherDecodesAndEncodesItsConsents() {
        String text = "{\"consents\":{\"1\":true,\"2\":false},\"legitimateInterests\":{\"3\":true,\"4\":false},"
                + "\"customPurpose\":{\"consents\":{\"c1\":true},\"legitimateInterests\":{\"c2\":false}},"
                + "\"restrictions\":{\"v1\":false}}";
        Publisher publisher = Json.Default.decodeFromString(Publisher.Companion.serializer(), text);
        assertEquals(true, publisher.getConsents().get("1"));
        assertEquals(false, publisher.getLegitimateInterests().get("4"));
        assertEquals(true, publisher.getCustomPurpose().getConsents().get("c1"));
        assertEquals(false, publisher.getRestrictions().get("v1"));
        String encoded = Json.Default.encodeToString(Publisher.Companion.serializer(), publisher);
        // Comparing the decoded objects instead of strings keeps the check free of key order and
        // formatting in the encoded text.
        assertEquals(publisher, Json.Default.decodeFromString(Publisher.Companion.serializer(), encoded));
    }

    @Test
    public void customPurposeNeedsBothMaps() {
        // A custom purpose JSON with only a consents map must throw SerializationException, so
        // both maps are required fields.
        assertThrows(SerializationException.class, () ->
                Json.Default.decodeFromString(CustomPurpose.Companion.serializer(), "{\"consents\":{}}"));
    }
}
