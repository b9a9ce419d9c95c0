package com.galravo.makerforwhatsapp.database;

import com.raizlabs.android.dbflow.config.c_2;

import d.c.a.a.f.d.n;
import d.c.a.a.f.d.q;
import d.c.a.a.f.d.x.b_2;
import d.c.a.a.g.f_2;
import d.c.a.a.g.k.g_2;
import d.c.a.a.g.k.i_2;
import d.c.a.a.g.k.j_2;

public final class CategoryTable extends f_2<Category> {



    /**
     * Column names given here must match the CREATE TABLE text in n() and the names read in the
     * cursor method.
     */
    public static final b_2<Integer>  idColumn;

    public static final b_2<String>  identifierColumn;

    public static final b_2<String>  filenameColumn;

    public static final b_2<String>  filePathColumn;

    public static final b_2<String>  filePathGBColumn;

    public static final b_2<Integer>  typeColumn;

    public static final b_2<Integer>  stickerTypeColumn;

    public static final b_2<String>  licenseAgreementWebsiteColumn;

    public static final b_2<String>  privacyPolicyWebsiteColumn;

    public static final b_2<String>  publisherColumn;

    public static final b_2<String>  nameColumn;

    public static final b_2<String>  catNameColumn;

    public static final b_2<String>  publisherEmailColumn;

    public static final b_2<String>  publisherWebsiteColumn;

    static {
        idColumn = new b_2<Integer>(Category.class, "id");

        identifierColumn = new b_2<String>(Category.class, "identifier");

        filenameColumn = new b_2<String>(Category.class, "filename");

        filePathColumn = new b_2<String>(Category.class, "filePath");

        filePathGBColumn = new b_2<String>(Category.class, "filePathGB");

        typeColumn = new b_2<Integer>(Category.class, "type");

        // The SQL name sticker_type differs from the field stickerType; cat_name below likewise
        // differs from catName.
        stickerTypeColumn = new b_2<Integer>(Category.class, "sticker_type");

        licenseAgreementWebsiteColumn = new b_2<String>(Category.class, "license_agreement_website");

        privacyPolicyWebsiteColumn = new b_2<String>(Category.class, "privacy_policy_website");

        publisherColumn = new b_2<String>(Category.class, "publisher");

        nameColumn = new b_2<String>(Category.class, "name");

        catNameColumn = new b_2<String>(Category.class, "cat_name");

        publisherEmailColumn = new b_2<String>(Category.class, "publisher_email");

        publisherWebsiteColumn = new b_2<String>(Category.class, "publisher_website");

        d.c.a.a.f.d.x.a_2[] allColumns = {idColumn, identifierColumn, filenameColumn, filePathColumn, filePathGBColumn, typeColumn, stickerTypeColumn, licenseAgreementWebsiteColumn, privacyPolicyWebsiteColumn, publisherColumn, nameColumn, catNameColumn, publisherEmailColumn, publisherWebsiteColumn};
    }

    public CategoryTable(c_2 database) {
        super(database);
    }

    @Override
    public final Number b(Category model) {
        return model.id;
    }

    @Override
    public final String a() {
        return "`Category`";
    }

    @Override
    public final void a(Category model, Number id) {
        // The key arrives as a Number and is narrowed to int, so a value above Integer.MAX_VALUE
        // would wrap.
        model.id = id.intValue();
    }

    @Override
    public final void c(g_2 iStatement, Category model) {
        // id takes position 1, so the shared method gets offset 1 and fills positions 2 to 14,
        // matching the 14 placeholders in m().
        iStatement.a(1, model.id);
        a(iStatement, model, 1);
    }

    @Override
    public final void a(g_2 iStatement, Category model, int i) {
        // Positions i+1 to i+13 follow the column order of p(). With i=0 they are 1 to 13, and
        // with i=1 they are 2 to 14. Reordering a line here means reordering both INSERT column
        // lists.
        iStatement.b(i + 1, model.identifier);
        iStatement.b(i + 2, model.filename);
        iStatement.b(i + 3, model.filePath);
        iStatement.b(i + 4, model.filePathGB);
        iStatement.a(i + 5, model.type);
        iStatement.a(i + 6, model.stickerType);
        iStatement.b(i + 7, model.license_agreement_website);
        iStatement.b(i + 8, model.privacy_policy_website);
        iStatement.b(i + 9, model.publisher);
        iStatement.b(i + 10, model.name);
        iStatement.b(i + 11, model.catName);
        iStatement.b(i + 12, model.publisher_email);
        iStatement.b(i + 13, model.publisher_website);
    }

    @Override
    public final void a(j_2 cursor, Category model) {
        // Values are read by column name, so the order here does not matter, but the names must
        // match n().
        model.id = cursor.a("id");
        model.identifier = cursor.b("identifier");
        model.filename = cursor.b("filename");
        model.filePath = cursor.b("filePath");
        model.filePathGB = cursor.b("filePathGB");
        model.type = cursor.a("type");
        model.stickerType = cursor.a("sticker_type");
        model.license_agreement_website = cursor.b("license_agreement_website");
        model.privacy_policy_website = cursor.b("privacy_policy_website");
        model.publisher = cursor.b("publisher");
        model.name = cursor.b("name");
        model.catName = cursor.b("cat_name");
        model.publisher_email = cursor.b("publisher_email");
        model.publisher_website = cursor.b("publisher_website");
    }

    @Override
    public final boolean a(Category model, i_2 wrapper) {
        // AUTOINCREMENT ids start at 1, so an id of 0 or below skips the query and reports false.
        return model.id > 0 && q.b().a(Category.class).a(a(model)).c(wrapper);
    }

    @Override
    public final n a(Category model) {
        n condition = n.s();
        condition.a(idColumn.a(Integer.valueOf(model.id)));
        return condition;
    }

    @Override
    public final void a(g_2 iStatement, Category model) {
        // The 14 SET values come first, and id repeats at position 15 for the WHERE clause in s().
        iStatement.a(1, model.id);
        iStatement.b(2, model.identifier);
        iStatement.b(3, model.filename);
        iStatement.b(4, model.filePath);
        iStatement.b(5, model.filePathGB);
        iStatement.a(6, model.type);
        iStatement.a(7, model.stickerType);
        iStatement.b(8, model.license_agreement_website);
        iStatement.b(9, model.privacy_policy_website);
        iStatement.b(10, model.publisher);
        iStatement.b(11, model.name);
        iStatement.b(12, model.catName);
        iStatement.b(13, model.publisher_email);
        iStatement.b(14, model.publisher_website);
        iStatement.a(15, model.id);
    }

    @Override
    public final Class<Category> e() {
        return Category.class;
    }

    @Override
    public final Category j() {
        return new Category();
    }

    @Override
    public final d.c.a.a.f.g.b_2<Category> k() {
        return new d.c.a.a.f.g.a_2<>();
    }

    @Override
    public final String m() {
        // Lists id explicitly; p() below omits it so SQLite assigns the next key.
        return "INSERT INTO `Category`(`id`,`identifier`,`filename`,`filePath`,`filePathGB`,`type`,`sticker_type`,`license_agreement_website`,`privacy_policy_website`,`publisher`,`name`,`cat_name`,`publisher_email`,`publisher_website`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String n() {
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        return "CREATE TABLE IF NOT EXISTS `Category`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `identifier` TEXT, `filename` TEXT, `filePath` TEXT, `filePathGB` TEXT, `type` INTEGER, `sticker_type` INTEGER, `license_agreement_website` TEXT, `privacy_policy_website` TEXT, `publisher` TEXT, `name` TEXT, `cat_name` TEXT, `publisher_email` TEXT, `publisher_website` TEXT)";
    }

    @Override
    public final String p() {
        return "INSERT INTO `Category`(`identifier`,`filename`,`filePath`,`filePathGB`,`type`,`sticker_type`,`license_agreement_website`,`privacy_policy_website`,`publisher`,`name`,`cat_name`,`publisher_email`,`publisher_website`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String s() {
        return "UPDATE `Category` SET `id`=?,`identifier`=?,`filename`=?,`filePath`=?,`filePathGB`=?,`type`=?,`sticker_type`=?,`license_agreement_website`=?,`privacy_policy_website`=?,`publisher`=?,`name`=?,`cat_name`=?,`publisher_email`=?,`publisher_website`=? WHERE `id`=?";
    }
}
