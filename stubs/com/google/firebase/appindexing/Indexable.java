// Stand-in for Firebase App Indexing's com.google.firebase.appindexing.Indexable
// (firebase-appindexing, not served). A plain holder of what the app puts in the index: a name, a
// unique url, an image url and keywords, made with Indexable.Builder.
package com.google.firebase.appindexing;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Indexable {

    private final String name;
    private final String url;
    private final String image;
    private final List<String> keywords;

    private Indexable(Builder builder) {
        name = builder.name;
        url = builder.url;
        image = builder.image;
        keywords = Collections.unmodifiableList(Arrays.asList(builder.keywords));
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

    @Override
    public String toString() {
        return "Indexable{" + url + ", " + name + ", " + image + ", " + keywords + "}";
    }

    public static final class Builder {
        private String name;
        private String url;
        private String image;
        private String[] keywords = new String[0];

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

        public Indexable build() {
            return new Indexable(this);
        }
    }
}
