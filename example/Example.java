/*
 * Stores, changes and deletes historic item rows through the "historic-items" persistence unit,
 * printing the rows after each step. Three states of different kinds are turned into strings by
 * StateHelper and saved as JpaPersistentItem rows under the one name "Sensor". One EntityManager
 * serves every step, so the list that print returns holds entities still managed by it, and later
 * transactions can change or remove them directly.
 */
import java.math.BigDecimal;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.openhab.core.library.types.DateTimeType;
import org.openhab.core.library.types.DecimalType;
import org.openhab.core.library.types.PointType;
import org.openhab.core.types.State;
import org.openhab.persistence.jpa.internal.StateHelper;
import org.openhab.persistence.jpa.internal.model.JpaPersistentItem;

/**
 * The calling program's part: opens the persistence unit, stores a few states as historic items, reads them
 * back, changes one, deletes one, and prints the items after each step.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        EntityManagerFactory factory = Persistence.createEntityManagerFactory("historic-items");
        EntityManager em = factory.createEntityManager();

        // One state of each kind StateHelper has to render: a decimal, the current date-time and a
        // point with latitude, longitude and altitude.
        State[] states = { new DecimalType(new BigDecimal("21.5")), new DateTimeType(ZonedDateTime.now()),
                new PointType(new DecimalType(new BigDecimal("52.5")), new DecimalType(new BigDecimal("13.4")),
                        new DecimalType(new BigDecimal("34"))) };
        em.getTransaction().begin();
        for (State state : states) {
            JpaPersistentItem item = new JpaPersistentItem();
            item.setName("Sensor");
            item.setRealName("Sensor");
            // Each row gets its own new Date, so the timestamps may differ by a few milliseconds.
            item.setTimestamp(new Date());
            item.setValue(StateHelper.toString(state));
            em.persist(item);
        }
        em.getTransaction().commit();
        // The list comes back ordered by id, so get(0) and get(1) are the rows with the two
        // smallest ids.
        List<JpaPersistentItem> items = print("Stored", em);
        em.getTransaction().begin();
        // The item is managed by em, so the commit writes the new value without any persist or
        // merge call.
        items.get(0).setValue(StateHelper.toString(new DecimalType(new BigDecimal("22.25"))));
        em.getTransaction().commit();
        print("Changed the first", em);

        em.getTransaction().begin();
        // Removing works because the item is still managed by this EntityManager, as JPA requires.
        em.remove(items.get(1));
        em.getTransaction().commit();
        print("Deleted the second", em);

        // Closes the EntityManager before the factory that created it.
        em.close();
        factory.close();
    }

    /**
     * Reads the items back by name, prints them and returns them.
     */
    private static List<JpaPersistentItem> print(String step, EntityManager em) {
        // The named parameter is bound to "Sensor", and ORDER BY i.id gives each print the same
        // row order.
        List<JpaPersistentItem> items = em
                .createQuery("SELECT i FROM JpaPersistentItem i WHERE i.name = :name ORDER BY i.id",
                        JpaPersistentItem.class)
                .setParameter("name", "Sensor").getResultList();
        System.out.println(step + ":");
        for (JpaPersistentItem item : items) {
            System.out.println("  " + item);
        }
        return items;
    }
}
