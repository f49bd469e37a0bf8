/*
 * Round-trips JpaPersistentItem rows through the "historic-items" persistence unit. One factory is
 * opened before all tests and closed after them. Each test writes rows through store, which uses
 * and closes its own EntityManager, so the item it returns is detached but carries its generated
 * id. The tests then read, query, change, remove or merge those rows in new EntityManagers, so
 * every check sees what was committed and not the instance held by the writing context.
 */
package org.openhab.persistence.jpa.internal.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JpaPersistentItemStoreTest {

    private static EntityManagerFactory factory;

    @BeforeAll
    static void open() {
        factory = Persistence.createEntityManagerFactory("historic-items");
    }

    @AfterAll
    static void close() {
        factory.close();
    }

    /**
     * Persists one row in its own transaction and closes the EntityManager. The generated id is
     * readable on the returned item.
     */
    private static JpaPersistentItem store(String name, String value) {
        JpaPersistentItem item = new JpaPersistentItem();
        item.setName(name);
        item.setRealName(name + "_real");
        // The 123 milliseconds let the test check that the stored timestamp keeps millisecond
        // precision.
        item.setTimestamp(new Date(1709294400123L));
        item.setValue(value);
        EntityManager em = factory.createEntityManager();
        em.getTransaction().begin();
        em.persist(item);
        em.getTransaction().commit();
        em.close();
        return item;
    }

    @Test
    void storedItemsAreFoundByIdAndByName() {
        // A 5000-character value checks that the value column takes long text whole.
        String longValue = "x".repeat(5000);
        Long first = store("Stored", "21.5").getId();
        Long second = store("Stored", longValue).getId();
        // A row under another name that the name query must leave out.
        store("Other", "1");

        EntityManager em = factory.createEntityManager();
        JpaPersistentItem found = em.find(JpaPersistentItem.class, first);
        assertEquals("Stored_real", found.getRealName());
        assertEquals(1709294400123L, found.getTimestamp().toInstant().toEpochMilli());
        assertEquals("21.5", found.getValue());

        List<JpaPersistentItem> byName = em
                .createQuery("SELECT i FROM JpaPersistentItem i WHERE i.name = :name ORDER BY i.id",
                        JpaPersistentItem.class)
                .setParameter("name", "Stored").getResultList();
        // The query must return exactly the two "Stored" rows, in ascending id order.
        assertEquals(List.of(first, second), byName.stream().map(JpaPersistentItem::getId).toList());
        assertEquals(longValue, byName.get(1).getValue());
        em.close();
    }

    @Test
    void changesAreWrittenAndRemovedItemsAreGone() {
        Long id = store("Changed", "1").getId();
        Long removed = store("Removed", "2").getId();

        EntityManager em = factory.createEntityManager();
        em.getTransaction().begin();
        // find returns managed instances, so both the change and the removal go to the database in
        // this one commit.
        em.find(JpaPersistentItem.class, id).setValue("3");
        em.remove(em.find(JpaPersistentItem.class, removed));
        em.getTransaction().commit();
        em.close();

        // A new EntityManager, so the reads come from committed data.
        em = factory.createEntityManager();
        assertEquals("3", em.find(JpaPersistentItem.class, id).getValue());
        // JPA's find returns null for an id whose row was removed.
        assertNull(em.find(JpaPersistentItem.class, removed));
        em.close();
    }

    @Test
    void detachedItemIsReadableAndMerged() {
        Long id = store("Detached", "1").getId();
        EntityManager em = factory.createEntityManager();
        JpaPersistentItem item = em.find(JpaPersistentItem.class, id);
        // Closing the EntityManager detaches the item it found.
        em.close();

        // pcIsDetached returns a Boolean and not a boolean, so it is compared with Boolean.TRUE.
        assertEquals(Boolean.TRUE, item.pcIsDetached());
        assertEquals("Detached", item.getName());
        item.setValue("2");

        em = factory.createEntityManager();
        em.getTransaction().begin();
        // merge copies the detached item's state onto a managed instance, and the commit writes
        // the new value.
        em.merge(item);
        em.getTransaction().commit();
        em.close();

        em = factory.createEntityManager();
        JpaPersistentItem merged = em.find(JpaPersistentItem.class, id);
        assertNotNull(merged);
        assertEquals("2", merged.getValue());
        em.close();
    }
}
