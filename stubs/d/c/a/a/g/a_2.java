// Small stand-in for DBFlow's BaseModel (DBFlow is not served by the registry), written from the
// callers: save() inserts the model, or updates its row when it already exists.
package d.c.a.a.g;

import com.raizlabs.android.dbflow.config.FlowManager;

public class a_2 {

    @SuppressWarnings("unchecked")
    public boolean save() {
        f_2<a_2> adapter = (f_2<a_2>) FlowManager.getModelAdapter(getClass());
        return adapter.save(this);
    }
}
