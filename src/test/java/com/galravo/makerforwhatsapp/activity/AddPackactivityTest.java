/*
 * Drives the new-pack form through the real main screen and checks what a create tap stores and
 * opens: a filled form saves a pack, makes it current and opens its editor; blank fields save
 * nothing; equal names still give distinct packs.
 */
package com.galravo.makerforwhatsapp.activity;

import static com.galravo.makerforwhatsapp.activity.MainActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galravo.makerforwhatsapp.R;
import com.galravo.makerforwhatsapp.StickerPackLoader;
import com.galravo.makerforwhatsapp.database.CategoryTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The new-pack form, opened from the main screen's add icon. */
@RunWith(RobolectricTestRunner.class)
public class AddPackactivityTest {

    private AddPackactivity openForm() {
        MainActivity main = MainActivityTest.start(null);
        main.findViewById(R.id.ic_AddCategory).performClick();
        // The form is built from the Intent the add tap started, so it gets whatever extras the
        // main screen put on it.
        return Robolectric.buildActivity(AddPackactivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static Intent create(AddPackactivity form, String name, String creator) {
        ((EditText) form.findViewById(R.id.input_pack_name)).setText(name);
        ((EditText) form.findViewById(R.id.input_author_name)).setText(creator);
        form.findViewById(R.id.create).performClick();
        // Null when the tap started nothing; Robolectric removes the Intent it returns, so each
        // call sees only what this tap started.
        return shadowOf(form).getNextStartedActivity();
    }

    @Test
    public void filledFormSavesThePackAndOpensIt() {
        // Cleared first so the check below proves that creating a pack turned it on.
        StickerPackLoader.adsEnabled = false;
        AddPackactivity form = openForm();
        Intent pack = create(form, "Cats", "Ann");
        assertEquals(EditStickerPackActivity.class.getName(), pack.getComponent().getClassName());
        assertTrue(pack.getBooleanExtra("isOnCreate", false));
        assertTrue(StickerPackLoader.adsEnabled);
        assertEquals("Cats", StickerPackLoader.currentPack.getName());
        assertEquals(1, rows(CategoryTable.identifierColumn.eq("Cats"), CategoryTable.publisherColumn.eq("Ann"),
                CategoryTable.typeColumn.eq(1), CategoryTable.stickerTypeColumn.eq(0)));
        // A successful create finishes the form, which is why each later create below opens a new
        // one.
        assertTrue(form.isFinishing());
    }

    @Test
    public void emptyFieldsSaveNothingSameNameGetsItsOwnPackAndCancelCloses() {
        AddPackactivity form = openForm();
        // A name of a single space counts as empty: nothing starts and the form stays open, so the
        // same form is reused.
        assertNull(create(form, " ", "Ann"));
        assertEquals("Sticker Pack Name is Required!", ((EditText) form.findViewById(R.id.input_pack_name)).getError().toString());
        assertNull(create(form, "Cats", " "));
        assertEquals("Creator Name is Required!", ((EditText) form.findViewById(R.id.input_author_name)).getError().toString());
        assertEquals(0, rows());

        create(form, "Cats", "Ann");
        String first = StickerPackLoader.currentPack.getIdentifier();
        create(openForm(), "Cats", "Ann");
        // Same name and creator as the first pack, yet a new identifier, so the name alone does
        // not make the identifier.
        assertNotEquals(first, StickerPackLoader.currentPack.getIdentifier());
        create(openForm(), "Cats", "Bob");
        assertNotEquals(first, StickerPackLoader.currentPack.getIdentifier());
        // The three successful creates each left a pack.
        assertEquals(3, new StickerPackLoader().queryStickerPacks().size());

        form = openForm();
        form.findViewById(R.id.gnb_cancel).performClick();
        assertTrue(form.isFinishing());
    }
}
