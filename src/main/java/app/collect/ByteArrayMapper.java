/*
 * Holds a byte-array pass-through transformer and the table of record encoders. configure pairs
 * each record class with the shared INSTANCE of its encoder in the given EncoderTable. apply
 * returns its input cast to byte[]. Neither method reads mode for its result, so ONE, TWO, THREE
 * and the mode-0 singleton built by initInstance behave the same way. Mode only selects between
 * two switch arms that do the same thing. Callers can take any instance without changing what gets
 * registered or returned.
 */
package app.collect;

// Mode 0 registers the record encoders; the other modes pass byte arrays through unchanged.
public final class ByteArrayMapper implements app.transform.PayloadTransformer {

    /**
     * Three shared instances built when the class is loaded, with modes 1, 2 and 3. They are
     * separate objects from instance, which is created later with mode 0.
     */
    public static final ByteArrayMapper ONE = new ByteArrayMapper(1);
    public static final ByteArrayMapper TWO = new ByteArrayMapper(2);
    public static final ByteArrayMapper THREE = new ByteArrayMapper(3);

    /**
     * Stays null until initInstance is first called. Because it is public and not final, other
     * code can also assign it directly, bypassing initInstance.
     */
    public static ByteArrayMapper instance;
    /**
     * Fixed at construction. Only apply's switch reads it, and every value reaches an identical
     * return.
     */
    public final int mode;

    /**
     * Accepts any int without a range check; any value other than 2 falls into apply's default
     * arm.
     */
    public ByteArrayMapper(int mode) {
        this.mode = mode;
    }

    /**
     * Synchronized on the class, so two threads calling it at once still create a single mode-0
     * instance. Later calls find it non-null and leave it untouched.
     */
    public static synchronized void initInstance() {
        if (instance == null) {
            instance = new ByteArrayMapper(0);
        }
    }

    /**
     * Registers one encoder per record type into builder, in source order, whatever this
     * instance's mode is. Naming an encoder's INSTANCE field initializes that encoder class if it
     * has not been initialized yet. For the encoders whose code is shown, this is the point where
     * their static Registry.register call runs, and it runs once per class. Calling configure
     * again repeats the registerEncoder calls but does not rerun those static blocks.
     */
    public void configure(app.config.EncoderTable builder) {
        // The pairs run mostly in alphabetical order of record name, with AbstractCodec,
        // SimpleRecordB, SimpleRecord and the NestedLevel records placed among them. configure
        // itself gives that order no meaning beyond the order of the calls.
        builder.registerEncoder(AcornRecord.class, AcornRecordEncoder.INSTANCE);
        builder.registerEncoder(AlderRecord.class, AlderRecordEncoder.INSTANCE);
        builder.registerEncoder(AmberRecord.class, AmberRecordEncoder.INSTANCE);
        builder.registerEncoder(AnchorRecord.class, AnchorRecordEncoder.INSTANCE);
        builder.registerEncoder(AspenRecord.class, AspenRecordEncoder.INSTANCE);
        builder.registerEncoder(BadgeRecord.class, BadgeRecordEncoder.INSTANCE);
        builder.registerEncoder(BasaltRecord.class, BasaltRecordEncoder.INSTANCE);
        builder.registerEncoder(BasinRecord.class, BasinRecordEncoder.INSTANCE);
        builder.registerEncoder(BeaconRecord.class, BeaconRecordEncoder.INSTANCE);
        builder.registerEncoder(BirchRecord.class, BirchRecordEncoder.INSTANCE);
        builder.registerEncoder(BluffRecord.class, BluffRecordEncoder.INSTANCE);
        builder.registerEncoder(BoulderRecord.class, BoulderRecordEncoder.INSTANCE);
        builder.registerEncoder(BrambleRecord.class, BrambleRecordEncoder.INSTANCE);
        builder.registerEncoder(BrookRecord.class, BrookRecordEncoder.INSTANCE);
        builder.registerEncoder(CairnRecord.class, CairnRecordEncoder.INSTANCE);
        builder.registerEncoder(CanyonRecord.class, CanyonRecordEncoder.INSTANCE);
        builder.registerEncoder(CedarRecord.class, CedarRecordEncoder.INSTANCE);
        builder.registerEncoder(CinderRecord.class, CinderRecordEncoder.INSTANCE);
        builder.registerEncoder(CliffRecord.class, CliffRecordEncoder.INSTANCE);
        builder.registerEncoder(CloverRecord.class, CloverRecordEncoder.INSTANCE);
        builder.registerEncoder(CobbleRecord.class, CobbleRecordEncoder.INSTANCE);
        builder.registerEncoder(CometRecord.class, CometRecordEncoder.INSTANCE);
        builder.registerEncoder(CoralRecord.class, CoralRecordEncoder.INSTANCE);
        builder.registerEncoder(CrestRecord.class, CrestRecordEncoder.INSTANCE);
        builder.registerEncoder(CypressRecord.class, CypressRecordEncoder.INSTANCE);
        builder.registerEncoder(DellRecord.class, DellRecordEncoder.INSTANCE);
        builder.registerEncoder(DuneRecord.class, DuneRecordEncoder.INSTANCE);
        builder.registerEncoder(EchoRecord.class, EchoRecordEncoder.INSTANCE);
        // The key here is the abstract AbstractCodec class object itself rather than a concrete
        // record type.
        builder.registerEncoder(AbstractCodec.class, AbstractCodecEncoder.INSTANCE);
        builder.registerEncoder(ElmRecord.class, ElmRecordEncoder.INSTANCE);
        builder.registerEncoder(EmberRecord.class, EmberRecordEncoder.INSTANCE);
        builder.registerEncoder(EstuaryRecord.class, EstuaryRecordEncoder.INSTANCE);
        builder.registerEncoder(FalconRecord.class, FalconRecordEncoder.INSTANCE);
        builder.registerEncoder(FernRecord.class, FernRecordEncoder.INSTANCE);
        builder.registerEncoder(FjordRecord.class, FjordRecordEncoder.INSTANCE);
        builder.registerEncoder(FlintRecord.class, FlintRecordEncoder.INSTANCE);
        builder.registerEncoder(FrostRecord.class, FrostRecordEncoder.INSTANCE);
        builder.registerEncoder(GarnetRecord.class, GarnetRecordEncoder.INSTANCE);
        builder.registerEncoder(GlacierRecord.class, GlacierRecordEncoder.INSTANCE);
        builder.registerEncoder(GlenRecord.class, GlenRecordEncoder.INSTANCE);
        builder.registerEncoder(GraniteRecord.class, GraniteRecordEncoder.INSTANCE);
        builder.registerEncoder(GravelRecord.class, GravelRecordEncoder.INSTANCE);
        // SimpleEncoderB's static block registers the same value as SimpleEncoder's, which is
        // referenced further down for SimpleRecord.
        builder.registerEncoder(SimpleRecordB.class, SimpleEncoderB.INSTANCE);
        builder.registerEncoder(GroveRecord.class, GroveRecordEncoder.INSTANCE);
        builder.registerEncoder(HarborRecord.class, HarborRecordEncoder.INSTANCE);
        builder.registerEncoder(HarrierRecord.class, HarrierRecordEncoder.INSTANCE);
        builder.registerEncoder(HazelRecord.class, HazelRecordEncoder.INSTANCE);
        builder.registerEncoder(HeathRecord.class, HeathRecordEncoder.INSTANCE);
        builder.registerEncoder(HeronRecord.class, HeronRecordEncoder.INSTANCE);
        builder.registerEncoder(HollowRecord.class, HollowRecordEncoder.INSTANCE);
        builder.registerEncoder(InletRecord.class, InletRecordEncoder.INSTANCE);
        builder.registerEncoder(IrisRecord.class, IrisRecordEncoder.INSTANCE);
        // The two level-2 encoders, and NestedLevel3Encoder further down, register identical
        // three-level nested values when they are first initialized here.
        builder.registerEncoder(NestedLevel2Record.class, NestedLevel2Encoder.INSTANCE);
        builder.registerEncoder(NestedLevel2RecordB.class, NestedLevel2EncoderB.INSTANCE);
        builder.registerEncoder(IvyRecord.class, IvyRecordEncoder.INSTANCE);
        builder.registerEncoder(JadeRecord.class, JadeRecordEncoder.INSTANCE);
        builder.registerEncoder(JasperRecord.class, JasperRecordEncoder.INSTANCE);
        builder.registerEncoder(JuniperRecord.class, JuniperRecordEncoder.INSTANCE);
        builder.registerEncoder(KelpRecord.class, KelpRecordEncoder.INSTANCE);
        builder.registerEncoder(KestrelRecord.class, KestrelRecordEncoder.INSTANCE);
        builder.registerEncoder(LagoonRecord.class, LagoonRecordEncoder.INSTANCE);
        builder.registerEncoder(LarchRecord.class, LarchRecordEncoder.INSTANCE);
        builder.registerEncoder(LarkRecord.class, LarkRecordEncoder.INSTANCE);
        builder.registerEncoder(LaurelRecord.class, LaurelRecordEncoder.INSTANCE);
        builder.registerEncoder(LedgeRecord.class, LedgeRecordEncoder.INSTANCE);
        builder.registerEncoder(LichenRecord.class, LichenRecordEncoder.INSTANCE);
        builder.registerEncoder(LindenRecord.class, LindenRecordEncoder.INSTANCE);
        builder.registerEncoder(LotusRecord.class, LotusRecordEncoder.INSTANCE);
        builder.registerEncoder(MapleRecord.class, MapleRecordEncoder.INSTANCE);
        builder.registerEncoder(MarshRecord.class, MarshRecordEncoder.INSTANCE);
        // NestedLevel3Encoder registers the same value as the level-2 encoders above.
        // NestedLevel4Encoder on the next line is the only shown encoder whose static block nests
        // four levels.
        builder.registerEncoder(NestedLevel3Record.class, NestedLevel3Encoder.INSTANCE);
        builder.registerEncoder(NestedLevel4Record.class, NestedLevel4Encoder.INSTANCE);
        builder.registerEncoder(MeadowRecord.class, MeadowRecordEncoder.INSTANCE);
        builder.registerEncoder(MesaRecord.class, MesaRecordEncoder.INSTANCE);
        builder.registerEncoder(MicaRecord.class, MicaRecordEncoder.INSTANCE);
        builder.registerEncoder(MossRecord.class, MossRecordEncoder.INSTANCE);
        builder.registerEncoder(NectarRecord.class, NectarRecordEncoder.INSTANCE);
        builder.registerEncoder(NettleRecord.class, NettleRecordEncoder.INSTANCE);
        builder.registerEncoder(NimbusRecord.class, NimbusRecordEncoder.INSTANCE);
        builder.registerEncoder(OakRecord.class, OakRecordEncoder.INSTANCE);
        builder.registerEncoder(OnyxRecord.class, OnyxRecordEncoder.INSTANCE);
        builder.registerEncoder(OpalRecord.class, OpalRecordEncoder.INSTANCE);
        builder.registerEncoder(OrchidRecord.class, OrchidRecordEncoder.INSTANCE);
        builder.registerEncoder(OrioleRecord.class, OrioleRecordEncoder.INSTANCE);
        builder.registerEncoder(PebbleRecord.class, PebbleRecordEncoder.INSTANCE);
        builder.registerEncoder(PineRecord.class, PineRecordEncoder.INSTANCE);
        builder.registerEncoder(PloverRecord.class, PloverRecordEncoder.INSTANCE);
        builder.registerEncoder(PlumeRecord.class, PlumeRecordEncoder.INSTANCE);
        builder.registerEncoder(PrairieRecord.class, PrairieRecordEncoder.INSTANCE);
        builder.registerEncoder(QuarryRecord.class, QuarryRecordEncoder.INSTANCE);
        builder.registerEncoder(QuartzRecord.class, QuartzRecordEncoder.INSTANCE);
        builder.registerEncoder(QuillRecord.class, QuillRecordEncoder.INSTANCE);
        builder.registerEncoder(RapidsRecord.class, RapidsRecordEncoder.INSTANCE);
        builder.registerEncoder(RavenRecord.class, RavenRecordEncoder.INSTANCE);
        builder.registerEncoder(SimpleRecord.class, SimpleEncoder.INSTANCE);
        builder.registerEncoder(ReedRecord.class, ReedRecordEncoder.INSTANCE);
        builder.registerEncoder(RidgeRecord.class, RidgeRecordEncoder.INSTANCE);
        builder.registerEncoder(RippleRecord.class, RippleRecordEncoder.INSTANCE);
        builder.registerEncoder(RowanRecord.class, RowanRecordEncoder.INSTANCE);
        builder.registerEncoder(RushRecord.class, RushRecordEncoder.INSTANCE);
        builder.registerEncoder(SageRecord.class, SageRecordEncoder.INSTANCE);
        builder.registerEncoder(SedgeRecord.class, SedgeRecordEncoder.INSTANCE);
        builder.registerEncoder(SequoiaRecord.class, SequoiaRecordEncoder.INSTANCE);
        builder.registerEncoder(ShaleRecord.class, ShaleRecordEncoder.INSTANCE);
        builder.registerEncoder(ShoalRecord.class, ShoalRecordEncoder.INSTANCE);
        builder.registerEncoder(SlateRecord.class, SlateRecordEncoder.INSTANCE);
        builder.registerEncoder(SorrelRecord.class, SorrelRecordEncoder.INSTANCE);
        builder.registerEncoder(SparrowRecord.class, SparrowRecordEncoder.INSTANCE);
        builder.registerEncoder(SpruceRecord.class, SpruceRecordEncoder.INSTANCE);
        builder.registerEncoder(SummitRecord.class, SummitRecordEncoder.INSTANCE);
        builder.registerEncoder(TamarackRecord.class, TamarackRecordEncoder.INSTANCE);
        builder.registerEncoder(ThicketRecord.class, ThicketRecordEncoder.INSTANCE);
        builder.registerEncoder(ThistleRecord.class, ThistleRecordEncoder.INSTANCE);
        builder.registerEncoder(TideRecord.class, TideRecordEncoder.INSTANCE);
        builder.registerEncoder(TimberRecord.class, TimberRecordEncoder.INSTANCE);
        builder.registerEncoder(TopazRecord.class, TopazRecordEncoder.INSTANCE);
        builder.registerEncoder(TundraRecord.class, TundraRecordEncoder.INSTANCE);
        builder.registerEncoder(ValleyRecord.class, ValleyRecordEncoder.INSTANCE);
        builder.registerEncoder(VineRecord.class, VineRecordEncoder.INSTANCE);
        builder.registerEncoder(WillowRecord.class, WillowRecordEncoder.INSTANCE);
        // NestedLevel1Encoder, whose value nests two levels, is initialized here near the end,
        // after all the deeper nested encoders above have already run their static blocks.
        builder.registerEncoder(NestedLevel1Record.class, NestedLevel1Encoder.INSTANCE);
        builder.registerEncoder(WrenRecord.class, WrenRecordEncoder.INSTANCE);
    }

    /**
     * Casts input to byte[] and returns that same reference, so no copy is made and changes
     * through either reference are shared. A null input passes the cast and comes back as null.
     * Any other non-array input throws ClassCastException.
     */
    @Override
    public Object apply(Object input) {
        switch (mode) {
            // Mode 2 and every other mode, including 0, 1 and 3, run the same cast-and-return, so
            // the result never depends on mode.
            case 2 -> {
                return (byte[]) input;
            }
            default -> {
                return (byte[]) input;
            }
        }
    }
}
