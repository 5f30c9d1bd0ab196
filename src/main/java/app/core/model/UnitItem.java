package app.core.model;

public class UnitItem {

    private String id;
    private String name;
    private String rating;
    private String content;
    private String thumbnail;
    private String detail;
    private String description;
    private String yago;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setYago(String yago) {
        this.yago = yago;
    }
}
