/*
 * Maps one stored sample of an item (id, name, real name, timestamp and value text) to the
 * HISTORIC_ITEM table, and implements OpenJPA's PersistenceCapable contract. The public getters
 * and setters go through static pc accessors. Once a StateManager is attached, these report each
 * read and write to it by field index; without one they touch the fields directly. In the other
 * direction, the StateManager reads and writes fields through pcProvideField and pcReplaceField,
 * which use the same index order as pcFieldNames. A static initializer registers the class and its
 * field metadata with PCRegistry when the class loads.
 */
package org.openhab.persistence.jpa.internal.model;

import java.text.DateFormat;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.LongId;
import org.openhab.core.persistence.HistoricItem;
import org.openhab.core.types.State;
import org.openhab.core.types.UnDefType;

/**
 * {@link JpaPersistentItem} describe a single historic item that can be persisted.
 *
 */
@Entity
@Table(name = "HISTORIC_ITEM")
public class JpaPersistentItem implements HistoricItem, PersistenceCapable {

    /**
     * Primary key chosen by the JPA provider; it is null on a new instance, and pcIsDetached
     * treats a non-null id as a sign of detachment.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    /**
     * Name and real name start as empty strings, but pcClearFields sets them to null, so instances
     * built with clearFields true hold nulls until the StateManager fills them.
     */
    private String name = "";
    private String realName = "";

    /**
     * Defaults to the moment the object is created; getTimestamp reads it back in the JVM's
     * default zone.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date timestamp = new Date();

    @Column(length = 32672)
    private String value = "";

    /**
     * Stays zero because pcPCSuperclass is never assigned, so there is no persistent superclass.
     * Every field index is offset by it, so index 0 is id and 4 is value.
     */
    private static int pcInheritedFieldCount = 0;

    /**
     * Names, types and flags are parallel arrays in the same order as the switch cases below.
     * Adding a field means updating all three arrays, pcGetManagedFieldCount and every switch.
     */
    private static String[] pcFieldNames = new String[] { "id", "name", "realName", "timestamp", "value" };
    private static Class[] pcFieldTypes = new Class[] { Long.class, String.class, String.class, Date.class,
            String.class };
    private static byte[] pcFieldFlags = new byte[] { 26, 26, 26, 26, 26 };
    private static Class pcPCSuperclass;
    /**
     * Null while the object is unmanaged; every accessor and status query checks it first.
     */
    protected transient StateManager pcStateManager;
    /**
     * Holds whatever pcSetDetachedState stored; pcIsDetached compares it against
     * PersistenceCapable.DESERIALIZED.
     */
    private transient Object pcDetachedState;

    /**
     * Reads through pcGetid so that a managed instance reports the access to its StateManager
     * before the field is returned.
     */
    public Long getId() {
        return pcGetid(this);
    }

    /**
     * Set the ID of the item
     *
     * @param id
     */
    public void setId(Long id) {
        // With a StateManager attached, the field is not assigned here; the old and new values go
        // to the StateManager instead.
        pcSetid(this, id);
    }

    public String getName() {
        return pcGetname(this);
    }

    /**
     * Set the name of the item
     *
     * @param name
     */
    public void setName(String name) {
        pcSetname(this, name);
    }

    public String getRealName() {
        return pcGetrealName(this);
    }

    public void setRealName(String realName) {
        pcSetrealName(this, realName);
    }

    @Override
    public ZonedDateTime getTimestamp() {
        // The timestamp must be non-null here, because toInstant is called on it; after
        // pcClearFields it stays null until the StateManager replaces it.
        return ZonedDateTime.ofInstant(pcGettimestamp(this).toInstant(), ZoneId.systemDefault());
    }

    /**
     * Set the timestamp of the item
     *
     * @param timestamp
     */
    public void setTimestamp(Date timestamp) {
        pcSettimestamp(this, timestamp);
    }

    public String getValue() {
        return pcGetvalue(this);
    }

    /**
     * Set the value of the item
     *
     * @param value
     */
    public void setValue(String value) {
        pcSetvalue(this, value);
    }

    @Override
    public State getState() {
        return UnDefType.NULL;
    }

    @Override
    public String toString() {
        // Formats the timestamp in the default locale's date-time style, giving text shaped like
        // "<date time>: name -> value"; each part is read through the tracked accessors.
        return DateFormat.getDateTimeInstance().format(Date.from(getTimestamp().toInstant())) + ": "
                + getName() + " -> " + pcGetvalue(this);
    }

    @Override
    public int pcGetEnhancementContractVersion() {
        // Reports to OpenJPA which version of the enhancement contract these pc methods follow.
        return 2;
    }

    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Nulls every field, overriding the field initializers, so a cleared instance carries no
     * values the StateManager has not loaded.
     */
    protected void pcClearFields() {
        this.id = null;
        this.name = null;
        this.realName = null;
        this.timestamp = null;
        this.value = null;
    }

    /**
     * Creates a fresh instance bound to the given StateManager, optionally cleared, then copies
     * the key from objectId. objectId must be a LongId, or the cast in pcCopyKeyFieldsFromObjectId
     * throws ClassCastException.
     */
    public PersistenceCapable pcNewInstance(StateManager stateManager, Object objectId, boolean clearFields) {
        JpaPersistentItem item = new JpaPersistentItem();
        if (clearFields) {
            item.pcClearFields();
        }

        item.pcStateManager = stateManager;
        item.pcCopyKeyFieldsFromObjectId(objectId);
        return item;
    }

    /**
     * Like the overload above but without a key, so id stays null.
     */
    public PersistenceCapable pcNewInstance(StateManager stateManager, boolean clearFields) {
        JpaPersistentItem item = new JpaPersistentItem();
        if (clearFields) {
            item.pcClearFields();
        }

        item.pcStateManager = stateManager;
        return item;
    }

    protected static int pcGetManagedFieldCount() {
        return 5;
    }

    public void pcReplaceField(int fieldIndex) {
        // Subtracting the inherited count maps an absolute index onto this class's fields. For
        // example, index 3 gives relativeIndex 3 and replaces timestamp, while a negative index or
        // one above 4 throws IllegalArgumentException.
        int relativeIndex = fieldIndex - pcInheritedFieldCount;
        if (relativeIndex < 0) {
            throw new IllegalArgumentException();
        } else {
            switch (relativeIndex) {
                case 0:
                    // Object-typed fields come back as Object and are cast; String fields use the
                    // dedicated replaceStringField call.
                    this.id = (Long) this.pcStateManager.replaceObjectField(this, fieldIndex);
                    return;
                case 1:
                    this.name = this.pcStateManager.replaceStringField(this, fieldIndex);
                    return;
                case 2:
                    this.realName = this.pcStateManager.replaceStringField(this, fieldIndex);
                    return;
                case 3:
                    this.timestamp = (Date) this.pcStateManager.replaceObjectField(this, fieldIndex);
                    return;
                case 4:
                    this.value = this.pcStateManager.replaceStringField(this, fieldIndex);
                    return;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Replaces the listed fields in array order; an invalid index throws partway through, leaving
     * the earlier fields already replaced.
     */
    public void pcReplaceFields(int[] fieldIndices) {
        for (int i = 0; i < fieldIndices.length; ++i) {
            this.pcReplaceField(fieldIndices[i]);
        }

    }

    /**
     * Hands the raw field value to the StateManager without an access notification; this is the
     * reverse direction of pcReplaceField.
     */
    public void pcProvideField(int fieldIndex) {
        int relativeIndex = fieldIndex - pcInheritedFieldCount;
        if (relativeIndex < 0) {
            throw new IllegalArgumentException();
        } else {
            switch (relativeIndex) {
                case 0:
                    this.pcStateManager.providedObjectField(this, fieldIndex, this.id);
                    return;
                case 1:
                    this.pcStateManager.providedStringField(this, fieldIndex, this.name);
                    return;
                case 2:
                    this.pcStateManager.providedStringField(this, fieldIndex, this.realName);
                    return;
                case 3:
                    this.pcStateManager.providedObjectField(this, fieldIndex, this.timestamp);
                    return;
                case 4:
                    this.pcStateManager.providedStringField(this, fieldIndex, this.value);
                    return;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    public void pcProvideFields(int[] fieldIndices) {
        for (int i = 0; i < fieldIndices.length; ++i) {
            this.pcProvideField(fieldIndices[i]);
        }

    }

    /**
     * Assigns the source's field reference, so the Date object is shared between both instances
     * rather than duplicated.
     */
    protected void pcCopyField(JpaPersistentItem source, int fieldIndex) {
        int relativeIndex = fieldIndex - pcInheritedFieldCount;
        if (relativeIndex < 0) {
            throw new IllegalArgumentException();
        } else {
            switch (relativeIndex) {
                case 0:
                    this.id = source.id;
                    return;
                case 1:
                    this.name = source.name;
                    return;
                case 2:
                    this.realName = source.realName;
                    return;
                case 3:
                    this.timestamp = source.timestamp;
                    return;
                case 4:
                    this.value = source.value;
                    return;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Both instances must share one non-null StateManager. Different managers give
     * IllegalArgumentException, and when both are null the first check passes, so the second
     * throws IllegalStateException.
     */
    public void pcCopyFields(Object sourceObject, int[] fieldIndices) {
        JpaPersistentItem source = (JpaPersistentItem) sourceObject;
        if (source.pcStateManager != this.pcStateManager) {
            throw new IllegalArgumentException();
        } else if (this.pcStateManager == null) {
            throw new IllegalStateException();
        } else {
            for (int i = 0; i < fieldIndices.length; ++i) {
                this.pcCopyField(source, fieldIndices[i]);
            }

        }
    }

    public Object pcGetGenericContext() {
        // Each status query here and below answers null or false for an unmanaged object and
        // otherwise defers to the StateManager.
        return this.pcStateManager == null ? null : this.pcStateManager.getGenericContext();
    }

    public Object pcFetchObjectId() {
        return this.pcStateManager == null ? null : this.pcStateManager.fetchObjectId();
    }

    public boolean pcIsDeleted() {
        return this.pcStateManager == null ? false : this.pcStateManager.isDeleted();
    }

    public boolean pcIsDirty() {
        if (this.pcStateManager == null) {
            return false;
        }
        // Runs RedefinitionHelper's dirty check on the StateManager before asking it whether the
        // object is dirty.
        RedefinitionHelper.dirtyCheck(this.pcStateManager);
        return this.pcStateManager.isDirty();
    }

    public boolean pcIsNew() {
        return this.pcStateManager == null ? false : this.pcStateManager.isNew();
    }

    public boolean pcIsPersistent() {
        return this.pcStateManager == null ? false : this.pcStateManager.isPersistent();
    }

    public boolean pcIsTransactional() {
        return this.pcStateManager == null ? false : this.pcStateManager.isTransactional();
    }

    public boolean pcSerializing() {
        return this.pcStateManager == null ? false : this.pcStateManager.serializing();
    }

    public void pcDirty(String fieldName) {
        if (this.pcStateManager == null) {
            return;
        }
        // Marks a field dirty by its name; the call is ignored while unmanaged.
        this.pcStateManager.dirty(fieldName);
    }

    public StateManager pcGetStateManager() {
        return this.pcStateManager;
    }

    public Object pcGetVersion() {
        return this.pcStateManager == null ? null : this.pcStateManager.getVersion();
    }

    public void pcReplaceStateManager(StateManager stateManager) throws SecurityException {
        if (this.pcStateManager != null) {
            // An existing StateManager decides what replaces it, since its return value is stored;
            // only an unmanaged object takes the argument directly.
            this.pcStateManager = this.pcStateManager.replaceStateManager(stateManager);
        } else {
            this.pcStateManager = stateManager;
        }

    }

    public void pcCopyKeyFieldsToObjectId(FieldSupplier supplier, Object objectId) {
        throw new InternalException();
    }

    public void pcCopyKeyFieldsToObjectId(Object objectId) {
        throw new InternalException();
    }

    public void pcCopyKeyFieldsFromObjectId(FieldConsumer consumer, Object objectId) {
        LongId longId = (LongId) objectId;
        // Passes the LongId's key to the consumer as field 0 (id) instead of writing the field
        // itself.
        consumer.storeObjectField(0 + pcInheritedFieldCount, Long.valueOf(longId.getId()));
    }

    public void pcCopyKeyFieldsFromObjectId(Object objectId) {
        LongId longId = (LongId) objectId;
        // Writes id straight from the LongId; pcNewInstance relies on this to key a new instance.
        this.id = Long.valueOf(longId.getId());
    }

    public Object pcNewObjectIdInstance(Object key) {
        // The key must be a String, or the cast throws ClassCastException.
        return new LongId(JpaPersistentItem.class, (String) key);
    }

    public Object pcNewObjectIdInstance() {
        // Wraps the current id field, which may still be null on a new instance.
        return new LongId(JpaPersistentItem.class, this.id);
    }

    private static final Long pcGetid(JpaPersistentItem item) {
        if (item.pcStateManager == null) {
            return item.id;
        } else {
            // The access to field 0 is reported before id is read, so anything the StateManager
            // stores into the field during that call is what gets returned.
            item.pcStateManager.accessingField(pcInheritedFieldCount + 0);
            return item.id;
        }
    }

    private static final void pcSetid(JpaPersistentItem item, Long id) {
        if (item.pcStateManager == null) {
            item.id = id;
        } else {
            // Passes the current and new values to the StateManager and leaves the actual write to
            // it.
            item.pcStateManager.settingObjectField(item, pcInheritedFieldCount + 0, item.id, id, 0);
        }
    }

    private static final String pcGetname(JpaPersistentItem item) {
        if (item.pcStateManager == null) {
            return item.name;
        } else {
            item.pcStateManager.accessingField(pcInheritedFieldCount + 1);
            return item.name;
        }
    }

    private static final void pcSetname(JpaPersistentItem item, String name) {
        if (item.pcStateManager == null) {
            item.name = name;
        } else {
            item.pcStateManager.settingStringField(item, pcInheritedFieldCount + 1, item.name, name, 0);
        }
    }

    private static final String pcGetrealName(JpaPersistentItem item) {
        if (item.pcStateManager == null) {
            return item.realName;
        } else {
            item.pcStateManager.accessingField(pcInheritedFieldCount + 2);
            return item.realName;
        }
    }

    private static final void pcSetrealName(JpaPersistentItem item, String realName) {
        if (item.pcStateManager == null) {
            item.realName = realName;
        } else {
            item.pcStateManager.settingStringField(item, pcInheritedFieldCount + 2, item.realName, realName, 0);
        }
    }

    /**
     * Follows the same pattern as pcGetid, for field index 3; getTimestamp depends on the result
     * being non-null.
     */
    private static final Date pcGettimestamp(JpaPersistentItem item) {
        if (item.pcStateManager == null) {
            return item.timestamp;
        } else {
            item.pcStateManager.accessingField(pcInheritedFieldCount + 3);
            return item.timestamp;
        }
    }

    private static final void pcSettimestamp(JpaPersistentItem item, Date timestamp) {
        if (item.pcStateManager == null) {
            item.timestamp = timestamp;
        } else {
            item.pcStateManager.settingObjectField(item, pcInheritedFieldCount + 3, item.timestamp, timestamp, 0);
        }
    }

    private static final String pcGetvalue(JpaPersistentItem item) {
        if (item.pcStateManager == null) {
            return item.value;
        } else {
            item.pcStateManager.accessingField(pcInheritedFieldCount + 4);
            return item.value;
        }
    }

    private static final void pcSetvalue(JpaPersistentItem item, String value) {
        if (item.pcStateManager == null) {
            item.value = value;
        } else {
            // Same hand-off as pcSetid, for field index 4 and through the String-specific call.
            item.pcStateManager.settingStringField(item, pcInheritedFieldCount + 4, item.value, value, 0);
        }
    }

    static {
        // Runs once when the class loads, registering the field metadata and a prototype instance
        // whose pcNewInstance methods can create further instances. It sits after the static array
        // initializers, which run in textual order; moved above them, it would register null
        // arrays.
        PCRegistry.register(JpaPersistentItem.class, pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass,
                "JpaPersistentItem", new JpaPersistentItem());
    }

    /**
     * Decides in order. A StateManager answers directly. Otherwise, a detached state other than
     * DESERIALIZED means detached. Otherwise, a non-null id means detached, and a null id gives
     * null (unknown) because pcisDetachedStateDefinitive returns false. For example, new
     * JpaPersistentItem() with nothing set returns null.
     */
    public Boolean pcIsDetached() {
        if (this.pcStateManager != null) {
            return this.pcStateManager.isDetached() ? Boolean.TRUE : Boolean.FALSE;
        } else if (this.pcGetDetachedState() != null && this.pcGetDetachedState() != PersistenceCapable.DESERIALIZED) {
            return Boolean.TRUE;
        } else {
            return this.id != null ? Boolean.TRUE : (!this.pcisDetachedStateDefinitive() ? null : Boolean.FALSE);
        }
    }

    private boolean pcisDetachedStateDefinitive() {
        // Returning false means pcIsDetached never answers FALSE for an object without a
        // StateManager.
        return false;
    }

    public Object pcGetDetachedState() {
        return this.pcDetachedState;
    }

    public void pcSetDetachedState(Object detachedState) {
        // Stores the object as given; pcIsDetached later reads it back through pcGetDetachedState.
        this.pcDetachedState = detachedState;
    }
}
