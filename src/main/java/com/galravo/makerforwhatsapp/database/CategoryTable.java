/*
 * Maps Category objects to the SQLite table Category for DBFlow: it names the 14 columns, supplies
 * the CREATE, INSERT and UPDATE SQL, binds model fields to statement positions and fills models
 * from cursor rows. The binding methods and SQL strings depend on one shared column order, so each
 * column must sit at the same position in all of them. There are two INSERT forms, one listing id
 * and one leaving it to AUTOINCREMENT, and bindToInsertValues serves both through its start
 * offset. Saves go through an AutoIncrementModelSaver, which writes the new key back through
 * updateAutoIncrement.
 */
package com.galravo.makerforwhatsapp.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Registered by the database definition, which passes itself to the constructor.
 */
public final class CategoryTable extends ModelAdapter<Category> {



    /**
     * Column names given here must match the CREATE TABLE text in getCreationQuery() and the names
     * read in the cursor method.
     */
    public static final Property<Integer>  idColumn;

    public static final Property<String>  identifierColumn;

    public static final Property<String>  filenameColumn;

    public static final Property<String>  filePathColumn;

    public static final Property<String>  filePathGBColumn;

    public static final Property<Integer>  typeColumn;

    /**
     * Field stickerType maps to column sticker_type, so queries built with this property use the
     * underscore name.
     */
    public static final Property<Integer>  stickerTypeColumn;

    public static final Property<String>  licenseAgreementWebsiteColumn;

    public static final Property<String>  privacyPolicyWebsiteColumn;

    public static final Property<String>  publisherColumn;

    public static final Property<String>  nameColumn;

    /**
     * Field catName maps to column cat_name.
     */
    public static final Property<String>  catNameColumn;

    public static final Property<String>  publisherEmailColumn;

    public static final Property<String>  publisherWebsiteColumn;

    static {
        // Each Property pairs the model class with a column name; these objects build typed
        // clauses such as the id equality in getPrimaryConditionClause.
        idColumn = new Property<Integer>(Category.class, "id");

        identifierColumn = new Property<String>(Category.class, "identifier");

        filenameColumn = new Property<String>(Category.class, "filename");

        filePathColumn = new Property<String>(Category.class, "filePath");

        filePathGBColumn = new Property<String>(Category.class, "filePathGB");

        typeColumn = new Property<Integer>(Category.class, "type");

        stickerTypeColumn = new Property<Integer>(Category.class, "sticker_type");

        licenseAgreementWebsiteColumn = new Property<String>(Category.class, "license_agreement_website");

        privacyPolicyWebsiteColumn = new Property<String>(Category.class, "privacy_policy_website");

        publisherColumn = new Property<String>(Category.class, "publisher");

        nameColumn = new Property<String>(Category.class, "name");

        catNameColumn = new Property<String>(Category.class, "cat_name");

        publisherEmailColumn = new Property<String>(Category.class, "publisher_email");

        publisherWebsiteColumn = new Property<String>(Category.class, "publisher_website");

        IProperty[] allColumns = {idColumn, identifierColumn, filenameColumn, filePathColumn, filePathGBColumn, typeColumn, stickerTypeColumn, licenseAgreementWebsiteColumn, privacyPolicyWebsiteColumn, publisherColumn, nameColumn, catNameColumn, publisherEmailColumn, publisherWebsiteColumn};
    }

    public CategoryTable(DatabaseDefinition database) {
        super(database);
    }

    /**
     * Returns the in-memory key, which is 0 for a model not yet inserted.
     */
    @Override
    public final Number getAutoIncrementingId(Category model) {
        return model.id;
    }

    @Override
    public final String getTableName() {
        // The backticks quote the name in SQL, and the same quoted form appears in every query
        // string below.
        return "`Category`";
    }

    /**
     * Receives the row id SQLite assigned after an insert; intValue narrows it to the int field.
     */
    @Override
    public final void updateAutoIncrement(Category model, Number id) {
        model.id = id.intValue();
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, Category model) {
        // id takes position 1, so the shared method gets offset 1 and fills positions 2 to 14,
        // matching the 14 placeholders in getCompiledStatementQuery().
        statement.bindLong(1, model.id);
        bindToInsertValues(statement, model, 1);
    }

    /**
     * Strings go through bindStringOrNull so a null field becomes SQL NULL, and the two int fields
     * are widened to long by bindLong.
     */
    @Override
    public final void bindToInsertValues(DatabaseStatement statement, Category model, int start) {
        // Positions start+1 to start+13 follow the column order of getInsertStatementQuery(). With
        // start=0 they are 1 to 13, and with start=1 they are 2 to 14. Reordering a line here
        // means reordering both INSERT column lists.
        statement.bindStringOrNull(start + 1, model.identifier);
        statement.bindStringOrNull(start + 2, model.filename);
        statement.bindStringOrNull(start + 3, model.filePath);
        statement.bindStringOrNull(start + 4, model.filePathGB);
        statement.bindLong(start + 5, model.type);
        statement.bindLong(start + 6, model.stickerType);
        statement.bindStringOrNull(start + 7, model.license_agreement_website);
        statement.bindStringOrNull(start + 8, model.privacy_policy_website);
        statement.bindStringOrNull(start + 9, model.publisher);
        statement.bindStringOrNull(start + 10, model.name);
        statement.bindStringOrNull(start + 11, model.catName);
        statement.bindStringOrNull(start + 12, model.publisher_email);
        statement.bindStringOrNull(start + 13, model.publisher_website);
    }

    /**
     * The OrDefault getters return a default value (null for strings, 0 for ints) instead of
     * failing when a column is absent or NULL.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, Category model) {
        // Values are read by column name, so the order here does not matter, but the names must
        // match getCreationQuery().
        model.id = cursor.getIntOrDefault("id");
        model.identifier = cursor.getStringOrDefault("identifier");
        model.filename = cursor.getStringOrDefault("filename");
        model.filePath = cursor.getStringOrDefault("filePath");
        model.filePathGB = cursor.getStringOrDefault("filePathGB");
        model.type = cursor.getIntOrDefault("type");
        model.stickerType = cursor.getIntOrDefault("sticker_type");
        model.license_agreement_website = cursor.getStringOrDefault("license_agreement_website");
        model.privacy_policy_website = cursor.getStringOrDefault("privacy_policy_website");
        model.publisher = cursor.getStringOrDefault("publisher");
        model.name = cursor.getStringOrDefault("name");
        model.catName = cursor.getStringOrDefault("cat_name");
        model.publisher_email = cursor.getStringOrDefault("publisher_email");
        model.publisher_website = cursor.getStringOrDefault("publisher_website");
    }

    /**
     * Short-circuits on an id of 0 or less, so an unsaved model is reported absent without a
     * query. Example: id 0 gives false at once, while id 7 counts rows where id equals 7 and
     * returns true if any exist.
     */
    @Override
    public final boolean exists(Category model, DatabaseWrapper wrapper) {
        return model.id > 0 && SQLite.selectCountOf().from(Category.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    /**
     * The primary key is the single id column, so the clause is one equality on id.
     */
    @Override
    public final OperatorGroup getPrimaryConditionClause(Category model) {
        OperatorGroup condition = OperatorGroup.clause();
        condition.and(idColumn.eq(model.id));
        return condition;
    }

    /**
     * Unlike the insert binding, this lists every position by hand, so a new column needs its own
     * line here, a SET entry in getUpdateStatementQuery() and a shift of the WHERE id position.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, Category model) {
        // The 14 SET values come first, and id repeats at position 15 for the WHERE clause in
        // getUpdateStatementQuery().
        statement.bindLong(1, model.id);
        statement.bindStringOrNull(2, model.identifier);
        statement.bindStringOrNull(3, model.filename);
        statement.bindStringOrNull(4, model.filePath);
        statement.bindStringOrNull(5, model.filePathGB);
        statement.bindLong(6, model.type);
        statement.bindLong(7, model.stickerType);
        statement.bindStringOrNull(8, model.license_agreement_website);
        statement.bindStringOrNull(9, model.privacy_policy_website);
        statement.bindStringOrNull(10, model.publisher);
        statement.bindStringOrNull(11, model.name);
        statement.bindStringOrNull(12, model.catName);
        statement.bindStringOrNull(13, model.publisher_email);
        statement.bindStringOrNull(14, model.publisher_website);
        statement.bindLong(15, model.id);
    }

    @Override
    public final Class<Category> getModelClass() {
        return Category.class;
    }

    @Override
    public final Category newInstance() {
        return new Category();
    }

    /**
     * The saver writes the key SQLite assigns back into the model through updateAutoIncrement.
     */
    @Override
    public final ModelSaver<Category> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Lists id explicitly; getInsertStatementQuery() omits it so SQLite assigns the next key.
        return "INSERT INTO `Category`(`id`,`identifier`,`filename`,`filePath`,`filePathGB`,`type`,`sticker_type`,`license_agreement_website`,`privacy_policy_website`,`publisher`,`name`,`cat_name`,`publisher_email`,`publisher_website`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * IF NOT EXISTS leaves an existing table untouched, so adding a column here changes only newly
     * created databases.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `Category`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `identifier` TEXT, `filename` TEXT, `filePath` TEXT, `filePathGB` TEXT, `type` INTEGER, `sticker_type` INTEGER, `license_agreement_website` TEXT, `privacy_policy_website` TEXT, `publisher` TEXT, `name` TEXT, `cat_name` TEXT, `publisher_email` TEXT, `publisher_website` TEXT)";
    }

    /**
     * Thirteen placeholders, filled by bindToInsertValues with start 0.
     */
    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `Category`(`identifier`,`filename`,`filePath`,`filePathGB`,`type`,`sticker_type`,`license_agreement_website`,`privacy_policy_website`,`publisher`,`name`,`cat_name`,`publisher_email`,`publisher_website`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * SET also rewrites id with its own value, because positions 1 and 15 both bind model.id, so
     * the key does not change.
     */
    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `Category` SET `id`=?,`identifier`=?,`filename`=?,`filePath`=?,`filePathGB`=?,`type`=?,`sticker_type`=?,`license_agreement_website`=?,`privacy_policy_website`=?,`publisher`=?,`name`=?,`cat_name`=?,`publisher_email`=?,`publisher_website`=? WHERE `id`=?";
    }
}
