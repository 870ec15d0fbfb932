/*
 * Describes the schema for four entities (Audio, Opus, AppActivityInfo and SalesInfo) and hands it
 * to ObjectBox. getModel records each entity and property as a pair of a small numeric id and a
 * long unique id, plus a type and flags, and serialises the result to bytes. builder wraps those
 * bytes in a BoxStoreBuilder and registers the matching EntityInfo for each entity, so the store
 * can map rows to Java objects. BoxManager calls builder once to build its store.
 */
package com.ixlevel.objectbox;

import com.ixlevel.objectbox.activity.AppActivityInfo_;
import com.ixlevel.objectbox.activity.SalesInfo_;
import com.ixlevel.objectbox.opus.Audio_;
import com.ixlevel.objectbox.opus.Opus_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    /**
     * Returns an unbuilt builder, so callers still set the Android context and call build. The
     * entity ids declared by the registered EntityInfo classes agree with the model: SalesInfo_
     * declares 3 and AppActivityInfo_ declares 4, the same ids used below.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(Audio_.__INSTANCE);
        builder.entity(Opus_.__INSTANCE);
        builder.entity(AppActivityInfo_.__INSTANCE);
        builder.entity(SalesInfo_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Records the highest entity id in use, which is AppActivityInfo's id 4 with the same
        // unique id that entity gets below.
        modelBuilder.lastEntityId(4, 8498628036120448315L);
        // Both are zero because no property in this model declares an index and no relation is
        // declared.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        // Entities are declared in the same order builder registers them, but their ids do not
        // follow that order: Audio is 2, Opus 1, AppActivityInfo 4 and SalesInfo 3.
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Audio");
        // The last property id matches the highest property declared for Audio, which is
        // IsCollect's 17 with the same unique id.
        entityBuilder.id(2, 7901564775319963796L).lastPropertyId(17, 1817583788315489212L);
        entityBuilder.flags(1);
        // Type 6 is a long and flag 1 marks the id property; type 9 is a string, type 1 a boolean
        // and type 5 an int, and flag 4 marks a non-nullable primitive.
        entityBuilder.property("_id", 6).id(1, 3060231045674603888L).flags(1);
        entityBuilder.property("Id", 9).id(2, 6845305422349815986L);
        entityBuilder.property("UserId", 9).id(3, 8539571978320273494L);
        entityBuilder.property("UserName", 9).id(4, 5461776655053939604L);
        entityBuilder.property("Headimg", 9).id(5, 4098231846722960014L);
        entityBuilder.property("OpusId", 9).id(6, 4625774162423635161L);
        entityBuilder.property("OpusTitle", 9).id(7, 1160935377908188743L);
        entityBuilder.property("CoverMap", 9).id(8, 5567071380197662880L);
        entityBuilder.property("OpusUrl", 9).id(9, 2226212041694514050L);
        // Only the numeric and boolean columns carry flag 4; string columns carry no flag and may
        // be absent.
        entityBuilder.property("OpusTotal", 6).id(10, 4562332719599535268L).flags(4);
        entityBuilder.property("UseTotal", 6).id(11, 4979963490527718606L).flags(4);
        entityBuilder.property("CollectTotal", 6).id(12, 2461419983846776868L).flags(4);
        entityBuilder.property("AudioName", 9).id(13, 3674777018041411865L);
        entityBuilder.property("AudioUrl", 9).id(14, 5665029625257643962L);
        entityBuilder.property("audioPath", 9).id(15, 2436563667787084688L);
        entityBuilder.property("isAudioDownloaded", 1).id(16, 3098785046822991281L).flags(4);
        entityBuilder.property("IsCollect", 1).id(17, 1817583788315489212L).flags(4);
        entityBuilder.entityDone();

        ModelBuilder.EntityBuilder opusEntity = modelBuilder.entity("Opus");
        // Property ids here are neither contiguous nor in declaration order: opusId is 29,
        // audioFilePath is 30 and no property uses 22. The last property id is therefore 30, the
        // highest, not the count of 29 properties.
        opusEntity.id(1, 4952911862411576862L).lastPropertyId(30, 2452419869177369499L);
        opusEntity.flags(1);
        opusEntity.property("id", 6).id(1, 7584472569361761325L).flags(1);
        opusEntity.property("opusId", 6).id(29, 3827932069449974669L).flags(4);
        opusEntity.property("title", 9).id(2, 337484959303474721L);
        opusEntity.property("content", 9).id(3, 2879461377120076974L);
        opusEntity.property("mediaType", 5).id(4, 8725464757649074003L).flags(4);
        opusEntity.property("effectType", 5).id(5, 5112943410420057297L).flags(4);
        opusEntity.property("effectId", 9).id(6, 6545127688540864498L);
        opusEntity.property("isPublic", 5).id(7, 3003406733818489009L).flags(4);
        opusEntity.property("length", 6).id(8, 1339626637207914161L).flags(4);
        opusEntity.property("width", 5).id(9, 8153376952164678505L).flags(4);
        opusEntity.property("height", 5).id(10, 6603412334529155663L).flags(4);
        opusEntity.property("userPost", 5).id(11, 4144498119266903459L).flags(4);
        opusEntity.property("videoOriginalPath", 9).id(12, 5069343617497990043L);
        opusEntity.property("videoCompressPath", 9).id(13, 3656337891552150766L);
        opusEntity.property("videoServerPath", 9).id(14, 9147194504605871212L);
        opusEntity.property("videoUploadProgress", 6).id(15, 4813833511451256412L).flags(4);
        opusEntity.property("coverOriginalPath", 9).id(16, 8386117904068632708L);
        opusEntity.property("coverCompressPath", 9).id(17, 898270939448698593L);
        opusEntity.property("coverServerPath", 9).id(18, 1230796384325169989L);
        opusEntity.property("coverUploadProgress", 6).id(19, 5011428662708479024L).flags(4);
        opusEntity.property("audioId", 9).id(20, 3889720968202088714L);
        opusEntity.property("audioUrl", 9).id(21, 203572723034756380L);
        opusEntity.property("audioFilePath", 9).id(30, 2452419869177369499L);
        opusEntity.property("isAuthor", 1).id(23, 2340241577370390769L).flags(4);
        opusEntity.property("createTime", 6).id(24, 6132273752867623651L).flags(4);
        opusEntity.property("posted", 1).id(25, 3918750503534874583L).flags(4);
        opusEntity.property("phase", 5).id(26, 439455529303944196L).flags(4);
        opusEntity.property("delete", 5).id(27, 5872515271909458080L).flags(4);
        opusEntity.property("comment", 9).id(28, 2874327776343362564L);
        opusEntity.entityDone();

        ModelBuilder.EntityBuilder appActivityInfoEntity = modelBuilder.entity("AppActivityInfo");
        // AppActivityInfo's 8 properties use ids 1 to 8 in order, so its last property id is
        // Image's 8.
        appActivityInfoEntity.id(4, 8498628036120448315L).lastPropertyId(8, 7173312506699889057L);
        appActivityInfoEntity.flags(1);
        appActivityInfoEntity.property("id", 6).id(1, 2399457777594292754L).flags(1);
        appActivityInfoEntity.property("Package", 9).id(2, 8084798507464179076L);
        appActivityInfoEntity.property("Title", 9).id(3, 1468518280951542598L);
        appActivityInfoEntity.property("Content", 9).id(4, 6938673726937901332L);
        // AppActivityInfoCursor writes this boolean column as 1 or 0.
        appActivityInfoEntity.property("IsOpen", 1).id(5, 134075192692191666L).flags(4);
        // Start and end times are string columns here, unlike Opus's createTime, which is a long.
        appActivityInfoEntity.property("StartTime", 9).id(6, 3981397466467938162L);
        appActivityInfoEntity.property("EndTime", 9).id(7, 8315384565027109508L);
        appActivityInfoEntity.property("Image", 9).id(8, 7173312506699889057L);
        appActivityInfoEntity.entityDone();


        ModelBuilder.EntityBuilder salesInfoEntity= modelBuilder.entity("SalesInfo");
        // SalesInfo has 9 properties with ids 1 to 9. All but _id are strings, which lets
        // SalesInfoCursor write them with two four-string calls.
        salesInfoEntity.id(3, 1347125023381430817L).lastPropertyId(9, 7432525242951066896L);
        salesInfoEntity.flags(1);
        salesInfoEntity.property("_id", 6).id(1, 6068151693982027813L).flags(1);
        salesInfoEntity.property("bannerUrl", 9).id(2, 1747233213589040960L);
        salesInfoEntity.property("title", 9).id(3, 90525132620876451L);
        salesInfoEntity.property("introduceTitle", 9).id(4, 6089123228506212066L);
        salesInfoEntity.property("introduce", 9).id(5, 4311989392530137401L);
        salesInfoEntity.property("detailTitle", 9).id(6, 8405426034038225852L);
        salesInfoEntity.property("detail", 9).id(7, 2280872251781155322L);
        salesInfoEntity.property("startTime", 9).id(8, 1910919256388842557L);
        salesInfoEntity.property("endTime", 9).id(9, 7432525242951066896L);
        salesInfoEntity.entityDone();
        // The serialised model bytes become the argument to the BoxStoreBuilder constructor in
        // builder.
        return modelBuilder.build();
    }
}
