// Stand-in for Firebase App Indexing's com.google.firebase.appindexing.Indexable
// (firebase-appindexing, not served). A plain holder of what the app puts in the index: a
// schema.org type, a name, a unique url, an image url, keywords and the Indexable values of each
// property, made with Indexable.Builder.
package com.google.firebase.appindexing;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Indexable {

    private final String type;
    private final String name;
    private final String url;
    private final String image;
    private final List<String> keywords;
    private final Map<String, List<Indexable>> properties;

    private Indexable(Builder builder) {
        type = builder.type;
        name = builder.name;
        url = builder.url;
        image = builder.image;
        keywords = Collections.unmodifiableList(Arrays.asList(builder.keywords));
        properties = new HashMap<>(builder.properties);
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    /** Stand-in only: the values put under the property key, empty if none. */
    public List<Indexable> getProperty(String key) {
        List<Indexable> values = properties.get(key);
        return values == null ? Collections.<Indexable>emptyList() : values;
    }

    public static final class Builder {
        private final String type;
        private final Map<String, List<Indexable>> properties = new HashMap<>();
        private String name;
        private String url;
        private String image;
        private String[] keywords = new String[0];

        /** type: the entry's schema.org type, such as "StickerPack" or "Sticker". */
        public Builder(String type) {
            this.type = type;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /** Identifies the entry: an update with the same url replaces it. */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setImage(String image) {
            this.image = image;
            return this;
        }

        public Builder setKeywords(String... keywords) {
            this.keywords = keywords.clone();
            return this;
        }

        /** Sets the property's values, replacing those it had. */
        public Builder put(String key, Indexable... values) {
            properties.put(key, Collections.unmodifiableList(Arrays.asList(values.clone())));
            return this;
        }

        public Indexable build() {
            return new Indexable(this);
        }
    }
}
