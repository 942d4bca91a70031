/*
 * Holds one row of body measurements in fourteen fields. The single constructor fills all of them
 * at once, and matching getters and setters read or replace them one by one with no check or
 * conversion.
 */
package cn.eltevia.common.model;

/**
 * Entity of the table RECORD_INFO (see RecordInfoDao): one body-measurement record. Every field
 * is boxed or a reference, so each one is null until set.
 */
public class RecordInfo {

    /**
     * Being a Long, the key can be absent, which a primitive long cannot express.
     */
    private Long id;
    private Long archive_id;
    /**
     * This is the first of nine Double measurements. Reading any of them into a double while it is
     * null throws NullPointerException on unboxing.
     */
    private Double weight;
    private Double chest;
    private Double upper_chest;
    private Double under_chest;
    private Double waist;
    private Double hip;
    private Double thigh;
    private Double bicep;
    /**
     * images, image1 and image2 are separate Strings, and setting one leaves the others unchanged.
     */
    private String images;
    private String image1;
    private String image2;
    private Long createtime;

    /**
     * Arguments come in field order, including nine Doubles in a row and then three Strings, so
     * swapped arguments of the same type still compile and land in the wrong field. Pass null for
     * any value that is not known.
     */
    public RecordInfo(Long id, Long archive_id, Double weight, Double chest, Double upper_chest,
                      Double under_chest, Double waist, Double hip, Double thigh, Double bicep,
                      String images, String image1, String image2, Long createtime) {
        // Each argument is stored as given, with no range or null check.
        this.id = id;
        this.archive_id = archive_id;
        this.weight = weight;
        this.chest = chest;
        this.upper_chest = upper_chest;
        this.under_chest = under_chest;
        this.waist = waist;
        this.hip = hip;
        this.thigh = thigh;
        this.bicep = bicep;
        this.images = images;
        this.image1 = image1;
        this.image2 = image2;
        this.createtime = createtime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getArchive_id() {
        return archive_id;
    }

    public void setArchive_id(Long archive_id) {
        this.archive_id = archive_id;
    }

    /**
     * Returns null when no weight was given.
     */
    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Double getChest() {
        return chest;
    }

    public void setChest(Double chest) {
        this.chest = chest;
    }

    public Double getUpper_chest() {
        return upper_chest;
    }

    public void setUpper_chest(Double upper_chest) {
        this.upper_chest = upper_chest;
    }

    public Double getUnder_chest() {
        return under_chest;
    }

    public void setUnder_chest(Double under_chest) {
        this.under_chest = under_chest;
    }

    public Double getWaist() {
        return waist;
    }

    public void setWaist(Double waist) {
        this.waist = waist;
    }

    public Double getHip() {
        return hip;
    }

    public void setHip(Double hip) {
        this.hip = hip;
    }

    public Double getThigh() {
        return thigh;
    }

    public void setThigh(Double thigh) {
        this.thigh = thigh;
    }

    public Double getBicep() {
        return bicep;
    }

    public void setBicep(Double bicep) {
        this.bicep = bicep;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    /**
     * The shown code attaches no unit to this number, and it is returned exactly as stored.
     */
    public Long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }
}
