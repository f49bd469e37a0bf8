/*
 * Exercises JpaPersistentItem with no EntityManager: its getters seen through HistoricItem, its
 * toString, and the rules its pc methods keep for an item that no persistence context owns.
 */
package org.openhab.persistence.jpa.internal.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.DateFormat;
import java.time.ZoneId;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.openhab.core.persistence.HistoricItem;
import org.openhab.core.types.UnDefType;

class JpaPersistentItemTest {

    @Test
    void unmanagedItemReadsAsHistoricItem() {
        Date date = new Date(1709294400000L);
        JpaPersistentItem item = new JpaPersistentItem();
        item.setName("Temperature");
        item.setRealName("LivingRoom_Temperature");
        item.setTimestamp(date);
        item.setValue("21.5");

        // Even with "21.5" stored, getState gives UnDefType.NULL, so the state is not parsed from
        // the value.
        HistoricItem historic = item;
        assertEquals(date.toInstant(), historic.getTimestamp().toInstant());
        // The stored Date is turned into a ZonedDateTime in the system default zone.
        assertEquals(ZoneId.systemDefault(), historic.getTimestamp().getZone());
        assertSame(UnDefType.NULL, historic.getState());
        // toString gives "<formatted date>: <name> -> <value>", using the name and not the real
        // name.
        assertEquals(DateFormat.getDateTimeInstance().format(date) + ": Temperature -> 21.5", item.toString());
        assertEquals("LivingRoom_Temperature", item.getRealName());
    }

    @Test
    void unmanagedItemKeepsItsContractRules() {
        JpaPersistentItem item = new JpaPersistentItem();
        // A new item with no id reports null. Once an id is set, it reports detached.
        assertNull(item.pcIsDetached());
        item.setId(7L);
        assertEquals(Boolean.TRUE, item.pcIsDetached());

        // Field indexes outside the item's range, here 5 and -1, are rejected.
        assertThrows(IllegalArgumentException.class, () -> item.pcProvideField(5));
        assertThrows(IllegalArgumentException.class, () -> item.pcReplaceField(-1));
        // Copying fields into an item that no context manages throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> item.pcCopyFields(new JpaPersistentItem(), new int[] { 1 }));
    }
}
