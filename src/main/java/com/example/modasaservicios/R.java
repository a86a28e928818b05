package com.example.modasaservicios;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static int com_google_android_gms_fonts_certs = 0x7f030000;

    public static int com_google_android_gms_fonts_certs_dev = 0x7f030001;

    public static int com_google_android_gms_fonts_certs_prod = 0x7f030002;

    public static int preloaded_fonts = 0x7f030003;

    public static int tipo_evento_options = 0x7f030004;
  }

  public static final class color {
    private color() {}

    public static int black = 0x7f060021;

    public static int black_overlay = 0x7f060022;

    public static int colorAccent = 0x7f060031;

    public static int colorPrimary = 0x7f060032;

    public static int colorPrimaryDark = 0x7f060033;

    public static int dialog_color_1 = 0x7f060065;

    public static int dialog_color_2 = 0x7f060066;

    public static int ic_launcher_background = 0x7f060071;

    public static int light_blue_600 = 0x7f060072;

    public static int light_blue_900 = 0x7f060073;

    public static int light_blue_A200 = 0x7f060074;

    public static int light_blue_A400 = 0x7f060075;

    public static int white = 0x7f06031e;
  }

  public static final class dimen {
    private dimen() {}

    public static int activity_horizontal_margin = 0x7f070051;

    public static int activity_vertical_margin = 0x7f070052;

    public static int button_text_size = 0x7f070054;

    public static int column_acciones_width = 0x7f070059;

    public static int column_acciones_width_portrait = 0x7f07005a;

    public static int column_cantidad_width = 0x7f07005b;

    public static int column_cantidad_width_portrait = 0x7f07005c;

    public static int column_criterio_width = 0x7f07005d;

    public static int column_criterio_width_portrait = 0x7f07005e;

    public static int column_fecha_width = 0x7f07005f;

    public static int column_fecha_width_portrait = 0x7f070060;

    public static int column_foto_width = 0x7f070061;

    public static int column_foto_width_portrait = 0x7f070062;

    public static int column_observacion_width = 0x7f070063;

    public static int column_observacion_width_portrait = 0x7f070064;

    public static int column_parte_width = 0x7f070065;

    public static int column_parte_width_portrait = 0x7f070066;

    public static int drawable_padding = 0x7f0700a1;

    public static int element_height_compact = 0x7f0700a2;

    public static int element_height_standard = 0x7f0700a3;

    public static int element_padding = 0x7f0700a4;

    public static int element_padding_compact = 0x7f0700a5;

    public static int element_width_percent = 0x7f0700a6;

    public static int fab_margin = 0x7f0700a7;

    public static int header_title_size = 0x7f0700ab;

    public static int large_brush = 0x7f0700b6;

    public static int login_button_gap = 0x7f0700b7;

    public static int login_button_height = 0x7f0700b8;

    public static int login_button_margin_top = 0x7f0700b9;

    public static int login_button_text_size = 0x7f0700ba;

    public static int login_button_width = 0x7f0700bb;

    public static int login_drawable_padding = 0x7f0700bc;

    public static int login_input_height = 0x7f0700bd;

    public static int login_input_margin_btwn = 0x7f0700be;

    public static int login_input_margin_top = 0x7f0700bf;

    public static int login_input_padding = 0x7f0700c0;

    public static int login_input_text_size = 0x7f0700c1;

    public static int login_input_width = 0x7f0700c2;

    public static int login_logo_height = 0x7f0700c3;

    public static int login_logo_margin_title = 0x7f0700c4;

    public static int login_logo_width = 0x7f0700c5;

    public static int login_padding = 0x7f0700c6;

    public static int login_title_size = 0x7f0700c7;

    public static int login_version_margin = 0x7f0700c8;

    public static int login_version_size = 0x7f0700c9;

    public static int logo_width_percent = 0x7f0700ca;

    public static int margin_large = 0x7f07024f;

    public static int margin_medium = 0x7f070250;

    public static int margin_small = 0x7f070251;

    public static int medium_brush = 0x7f070277;

    public static int min_scroll_width_portrait = 0x7f070278;

    public static int op_card_elevation = 0x7f07034e;

    public static int op_card_img_width = 0x7f07034f;

    public static int op_card_margin_h = 0x7f070350;

    public static int op_card_padding = 0x7f070351;

    public static int op_card_text_size = 0x7f070352;

    public static int op_title_size = 0x7f070353;

    public static int radio_button_size_landscape = 0x7f070354;

    public static int semi_large_brush = 0x7f070355;

    public static int small_brush = 0x7f070356;

    public static int sync_button_text_size = 0x7f070357;

    public static int table_cell_padding = 0x7f070358;

    public static int table_header_text_size = 0x7f070359;

    public static int table_margin = 0x7f07035a;

    public static int text_peque = 0x7f07035b;

    public static int text_size_button = 0x7f07035c;

    public static int text_size_button_compact = 0x7f07035d;

    public static int text_size_input = 0x7f07035e;

    public static int text_size_small = 0x7f07035f;

    public static int text_size_table_content = 0x7f070360;

    public static int text_size_table_content_portrait = 0x7f070361;

    public static int text_size_table_header = 0x7f070362;

    public static int text_size_table_header_portrait = 0x7f070363;

    public static int text_size_title = 0x7f070364;

    public static int width_edit = 0x7f07036d;
  }

  public static final class drawable {
    private drawable() {}

    public static int backuground_slash = 0x7f08007a;

    public static int bg_acta_button_cancel = 0x7f08007b;

    public static int bg_acta_button_next = 0x7f08007c;

    public static int bg_acta_chip_selected = 0x7f08007d;

    public static int bg_acta_chip_unselected = 0x7f08007e;

    public static int bg_acta_info_box = 0x7f08007f;

    public static int bg_acta_installation_choice_no_selected = 0x7f080080;

    public static int bg_acta_installation_choice_unselected = 0x7f080081;

    public static int bg_acta_installation_choice_yes_selected = 0x7f080082;

    public static int bg_acta_measure_card = 0x7f080083;

    public static int bg_acta_no_selected = 0x7f080084;

    public static int bg_acta_service_card_selected = 0x7f080085;

    public static int bg_acta_service_card_unselected = 0x7f080086;

    public static int bg_acta_service_icon_box = 0x7f080087;

    public static int bg_acta_service_icon_box_disabled = 0x7f080088;

    public static int bg_acta_step_active = 0x7f080089;

    public static int bg_acta_step_done = 0x7f08008a;

    public static int bg_acta_step_inactive = 0x7f08008b;

    public static int bg_acta_toggle_unselected = 0x7f08008c;

    public static int bg_acta_yes_selected = 0x7f08008d;

    public static int bg_button_round = 0x7f08008e;

    public static int bg_informe_step_active = 0x7f08008f;

    public static int bg_informe_step_done = 0x7f080090;

    public static int bg_informe_step_inactive = 0x7f080091;

    public static int borde_simple = 0x7f080092;

    public static int border = 0x7f080093;

    public static int checkbox_selector = 0x7f08009c;

    public static int custom_button = 0x7f0800b0;

    public static int custom_fondo = 0x7f0800b1;

    public static int custom_progress_bg = 0x7f0800b2;

    public static int edittext_border = 0x7f0800b8;

    public static int entrada_modasa = 0x7f0800b9;

    public static int ic_acta_arrow_left = 0x7f0800bc;

    public static int ic_acta_arrow_right = 0x7f0800bd;

    public static int ic_acta_exterior = 0x7f0800be;

    public static int ic_acta_interior = 0x7f0800bf;

    public static int ic_acta_service_note = 0x7f0800c0;

    public static int ic_acta_service_tool = 0x7f0800c1;

    public static int ic_borrador_48 = 0x7f0800c3;

    public static int ic_buscar_48 = 0x7f0800c4;

    public static int ic_buscar_64 = 0x7f0800c5;

    public static int ic_cancelar_48 = 0x7f0800cc;

    public static int ic_configuracion = 0x7f0800cf;

    public static int ic_datos_64 = 0x7f0800d0;

    public static int ic_delete = 0x7f0800d1;

    public static int ic_delete_48 = 0x7f0800d2;

    public static int ic_delete_56 = 0x7f0800d3;

    public static int ic_delete_black_24dp = 0x7f0800d4;

    public static int ic_detalle = 0x7f0800d5;

    public static int ic_detalle_56 = 0x7f0800d6;

    public static int ic_edit_black_24dp = 0x7f0800d7;

    public static int ic_email = 0x7f0800d8;

    public static int ic_email_white = 0x7f0800d9;

    public static int ic_enviar_server = 0x7f0800da;

    public static int ic_fecha_18 = 0x7f0800db;

    public static int ic_fecha_24 = 0x7f0800dc;

    public static int ic_firma_white = 0x7f0800dd;

    public static int ic_fotografia = 0x7f0800de;

    public static int ic_guardar_48 = 0x7f0800df;

    public static int ic_informe = 0x7f0800e0;

    public static int ic_launcher_background = 0x7f0800e2;

    public static int ic_launcher_foreground = 0x7f0800e3;

    public static int ic_lock = 0x7f0800e4;

    public static int ic_new = 0x7f0800ec;

    public static int ic_new_56 = 0x7f0800ed;

    public static int ic_new_atencion = 0x7f0800ee;

    public static int ic_person = 0x7f0800ef;

    public static int ic_print = 0x7f0800f0;

    public static int ic_right = 0x7f0800f1;

    public static int ic_salir_48 = 0x7f0800f2;

    public static int ic_update_24 = 0x7f0800f4;

    public static int icodiodo = 0x7f0800f5;

    public static int img = 0x7f0800f6;

    public static int img_1 = 0x7f0800f7;

    public static int img_2 = 0x7f0800f8;

    public static int img_3 = 0x7f0800f9;

    public static int img_4 = 0x7f0800fa;

    public static int listview_border = 0x7f0800fc;

    public static int logo_modasa = 0x7f0800fd;

    public static int marco_caja = 0x7f080109;

    public static int rect_border = 0x7f080147;

    public static int round_back_brown_6 = 0x7f080148;

    public static int round_back_orange_10 = 0x7f080149;

    public static int round_back_red_10 = 0x7f08014a;

    public static int round_back_white_1000 = 0x7f08014b;

    public static int round_back_white_stroke_1000 = 0x7f08014c;

    public static int round_back_yellow_10 = 0x7f08014d;

    public static int round_bg = 0x7f08014e;

    public static int round_border = 0x7f08014f;

    public static int round_border_layout = 0x7f080150;

    public static int section_border = 0x7f080151;

    public static int semi_large = 0x7f080152;

    public static int small = 0x7f080153;

    public static int soft_border = 0x7f080154;

    public static int sombra = 0x7f080155;

    public static int spinner_border = 0x7f080156;
  }

  public static final class font {
    private font() {}

    public static int roboto_bold = 0x7f090000;
  }

  public static final class id {
    private id() {}

    public static int bienvenido = 0x7f0a0062;

    public static int btBuscarEquipo = 0x7f0a0069;

    public static int btCancel = 0x7f0a006a;

    public static int btCerrarSesion = 0x7f0a006b;

    public static int btCrearDetalle = 0x7f0a006c;

    public static int btEnviarDatos = 0x7f0a006d;

    public static int btMantenimiento = 0x7f0a006e;

    public static int btOdometroActual = 0x7f0a006f;

    public static int btSave = 0x7f0a0070;

    public static int btSincronizarData = 0x7f0a0071;

    public static int btnActionInstalacion = 0x7f0a0072;

    public static int btnActionSoloConformidad = 0x7f0a0073;

    public static int btnAgregarAdjunto = 0x7f0a0074;

    public static int btnAgregarContratoEquipo = 0x7f0a0075;

    public static int btnAgregarDesperfecto = 0x7f0a0076;

    public static int btnAgregarFila = 0x7f0a0077;

    public static int btnAgregarFilaPrueba = 0x7f0a0078;

    public static int btnAgregarInforme = 0x7f0a0079;

    public static int btnAgregarInventario = 0x7f0a007a;

    public static int btnAgregarRepuesto = 0x7f0a007b;

    public static int btnAtras = 0x7f0a007c;

    public static int btnAtrasActaGroup = 0x7f0a007d;

    public static int btnAtrasActaLoad = 0x7f0a007e;

    public static int btnAtrasActaOpTest = 0x7f0a007f;

    public static int btnAtrasActaPower = 0x7f0a0080;

    public static int btnAtrasActaService = 0x7f0a0081;

    public static int btnAtrasActaSignature = 0x7f0a0082;

    public static int btnAtrasActaTraining = 0x7f0a0083;

    public static int btnBlack = 0x7f0a0084;

    public static int btnBorrador = 0x7f0a0085;

    public static int btnBuscarPlaca = 0x7f0a0086;

    public static int btnCancelar = 0x7f0a0087;

    public static int btnCancelarActaForm = 0x7f0a0088;

    public static int btnCancelarDialog = 0x7f0a0089;

    public static int btnCerrarActa = 0x7f0a008a;

    public static int btnCerrarEnvioActa = 0x7f0a008b;

    public static int btnConfiguracionServidor = 0x7f0a008c;

    public static int btnConformidad = 0x7f0a008d;

    public static int btnContainer = 0x7f0a008e;

    public static int btnDel = 0x7f0a008f;

    public static int btnEliminar = 0x7f0a0090;

    public static int btnEliminarAttachment = 0x7f0a0091;

    public static int btnEliminarFila = 0x7f0a0092;

    public static int btnEliminarRepuesto = 0x7f0a0093;

    public static int btnEnviarActa = 0x7f0a0094;

    public static int btnEnviarInforme = 0x7f0a0095;

    public static int btnFirmaCliente = 0x7f0a0096;

    public static int btnFirmaClienteActa = 0x7f0a0097;

    public static int btnFirmaClienteInforme = 0x7f0a0098;

    public static int btnFirmaDistribuidorActa = 0x7f0a0099;

    public static int btnFirmaResponsableInforme = 0x7f0a009a;

    public static int btnFirmaTecnico = 0x7f0a009b;

    public static int btnGaleria = 0x7f0a009c;

    public static int btnGuardar = 0x7f0a009d;

    public static int btnGuardarActaSignature = 0x7f0a009e;

    public static int btnGuardarDatos = 0x7f0a009f;

    public static int btnGuardarFirma = 0x7f0a00a0;

    public static int btnLogin = 0x7f0a00a1;

    public static int btnNo = 0x7f0a00a2;

    public static int btnNoActa = 0x7f0a00a3;

    public static int btnNuevoActa = 0x7f0a00a4;

    public static int btnRed = 0x7f0a00a5;

    public static int btnSeleccionarImagen = 0x7f0a00a6;

    public static int btnSiguiente = 0x7f0a00a7;

    public static int btnSiguienteActaForm = 0x7f0a00a8;

    public static int btnSiguienteActaGroup = 0x7f0a00a9;

    public static int btnSiguienteActaLoad = 0x7f0a00aa;

    public static int btnSiguienteActaOpTest = 0x7f0a00ab;

    public static int btnSiguienteActaPower = 0x7f0a00ac;

    public static int btnSiguienteActaService = 0x7f0a00ad;

    public static int btnSiguienteActaTraining = 0x7f0a00ae;

    public static int btnSincronizar = 0x7f0a00af;

    public static int btnTomarFoto = 0x7f0a00b0;

    public static int btnVerImagenGuiaRemision = 0x7f0a00b1;

    public static int btnWhite = 0x7f0a00b2;

    public static int btnYes = 0x7f0a00b3;

    public static int btnYesActa = 0x7f0a00b4;

    public static int buttonDeleteEmployee = 0x7f0a00b5;

    public static int buttonDeleteStudent = 0x7f0a00b6;

    public static int buttonEditEmployee = 0x7f0a00b7;

    public static int buttonEditstudent = 0x7f0a00b8;

    public static int cancelBtn = 0x7f0a00bc;

    public static int cardInstalacionActa = 0x7f0a00be;

    public static int cardSoloConformidad = 0x7f0a00bf;

    public static int cardview = 0x7f0a00c0;

    public static int cbSeleccionar = 0x7f0a00c2;

    public static int checkDiferenteMarca = 0x7f0a00cb;

    public static int checkEnSincronismo = 0x7f0a00cc;

    public static int checkMismaMarca = 0x7f0a00cd;

    public static int checkRedPublica = 0x7f0a00ce;

    public static int checkTTAdiferente = 0x7f0a00cf;

    public static int checkTTAmismamarca = 0x7f0a00d0;

    public static int chipAccesoriosSincronismo = 0x7f0a00d3;

    public static int chipCalentadorAceite = 0x7f0a00d4;

    public static int chipCalentadorRefrigerante = 0x7f0a00d5;

    public static int chipCargadorBateria = 0x7f0a00d6;

    public static int chipConversorComunicacion = 0x7f0a00d7;

    public static int chipExteriorActa = 0x7f0a00d8;

    public static int chipInteriorActa = 0x7f0a00d9;

    public static int chipReleExpansion = 0x7f0a00da;

    public static int chipResistenciaDeshumedecedora = 0x7f0a00db;

    public static int clienteSection = 0x7f0a00df;

    public static int colorPicker = 0x7f0a00e5;

    public static int containerAdjuntos = 0x7f0a00ec;

    public static int containerDesperfectos = 0x7f0a00ed;

    public static int containerEntregaDocumentos = 0x7f0a00ee;

    public static int containerFilasFotos = 0x7f0a00ef;

    public static int containerFilasPrueba = 0x7f0a00f0;

    public static int containerInspectionCheck = 0x7f0a00f1;

    public static int containerLugarEntrega = 0x7f0a00f2;

    public static int containerPowerHouse = 0x7f0a00f3;

    public static int containerRepuestos = 0x7f0a00f4;

    public static int containerSeccionesDesperfectos = 0x7f0a00f5;

    public static int containerSeccionesOperaciones = 0x7f0a00f6;

    public static int containerSeccionesPruebas = 0x7f0a00f7;

    public static int dManFechaHoraConformidad = 0x7f0a0104;

    public static int dManFechaHoraEvento = 0x7f0a0105;

    public static int edEqModelo = 0x7f0a0128;

    public static int edEqSerie = 0x7f0a0129;

    public static int edEqTipo = 0x7f0a012a;

    public static int edEquipo = 0x7f0a012b;

    public static int edEquipoID = 0x7f0a012c;

    public static int edManEquipo_Id = 0x7f0a012d;

    public static int edManFecha_Act = 0x7f0a012e;

    public static int edMantActual = 0x7f0a012f;

    public static int edMantAnterior = 0x7f0a0130;

    public static int edMantenimiento_Id = 0x7f0a0131;

    public static int edModelo = 0x7f0a0132;

    public static int edObservacion = 0x7f0a0133;

    public static int edOdomActual = 0x7f0a0134;

    public static int edOdomAnterior = 0x7f0a0135;

    public static int edPlaca = 0x7f0a0136;

    public static int edSerie = 0x7f0a0137;

    public static int edTipo = 0x7f0a0138;

    public static int editText = 0x7f0a013a;

    public static int editText2 = 0x7f0a013b;

    public static int editText3 = 0x7f0a013c;

    public static int editText4 = 0x7f0a013d;

    public static int editTextContractClient = 0x7f0a013e;

    public static int editTextContractDueDate = 0x7f0a013f;

    public static int editTextContractId = 0x7f0a0140;

    public static int editTextContractLocation = 0x7f0a0141;

    public static int editTextContractStartDate = 0x7f0a0142;

    public static int ednManKwh = 0x7f0a0145;

    public static int ednMegBT1 = 0x7f0a0146;

    public static int ednMegEstExcTrr = 0x7f0a0147;

    public static int ednMegEstExcVal = 0x7f0a0148;

    public static int ednMegPgmTrr = 0x7f0a0149;

    public static int ednMegPgmTrr2 = 0x7f0a014a;

    public static int ednMegPgmVal = 0x7f0a014b;

    public static int ednMegRotExcTrr = 0x7f0a014c;

    public static int ednMegRotExcVal = 0x7f0a014d;

    public static int ednMegRotExtTrr2 = 0x7f0a014e;

    public static int ednMegRotPplTrr = 0x7f0a014f;

    public static int ednMegRotPplVal = 0x7f0a0150;

    public static int ednMegRotTie2 = 0x7f0a0151;

    public static int ednMegT1T2 = 0x7f0a0152;

    public static int ednMegT1T3 = 0x7f0a0153;

    public static int ednMegT1T7 = 0x7f0a0154;

    public static int ednMegT1T8 = 0x7f0a0155;

    public static int ednMegT1T9 = 0x7f0a0156;

    public static int ednMegT1Trr = 0x7f0a0157;

    public static int ednMegT1Val = 0x7f0a0158;

    public static int ednMegT2T1 = 0x7f0a0159;

    public static int ednMegT2T3 = 0x7f0a015a;

    public static int ednMegT2T7 = 0x7f0a015b;

    public static int ednMegT2T8 = 0x7f0a015c;

    public static int ednMegT2T9 = 0x7f0a015d;

    public static int ednMegT2Trr = 0x7f0a015e;

    public static int ednMegT2Val = 0x7f0a015f;

    public static int ednMegT3T1 = 0x7f0a0160;

    public static int ednMegT3T2 = 0x7f0a0161;

    public static int ednMegT3T7 = 0x7f0a0162;

    public static int ednMegT3T8 = 0x7f0a0163;

    public static int ednMegT3T9 = 0x7f0a0164;

    public static int ednMegT3Trr = 0x7f0a0165;

    public static int ednMegT3Val = 0x7f0a0166;

    public static int ednMegT7T1 = 0x7f0a0167;

    public static int ednMegT7T2 = 0x7f0a0168;

    public static int ednMegT7T3 = 0x7f0a0169;

    public static int ednMegT7T8 = 0x7f0a016a;

    public static int ednMegT7T9 = 0x7f0a016b;

    public static int ednMegT7Trr = 0x7f0a016c;

    public static int ednMegT7Val = 0x7f0a016d;

    public static int ednMegT8T1 = 0x7f0a016e;

    public static int ednMegT8T2 = 0x7f0a016f;

    public static int ednMegT8T3 = 0x7f0a0170;

    public static int ednMegT8T7 = 0x7f0a0171;

    public static int ednMegT8T9 = 0x7f0a0172;

    public static int ednMegT8Trr = 0x7f0a0173;

    public static int ednMegT8Val = 0x7f0a0174;

    public static int ednMegT9T1 = 0x7f0a0175;

    public static int ednMegT9T2 = 0x7f0a0176;

    public static int ednMegT9T3 = 0x7f0a0177;

    public static int ednMegT9T7 = 0x7f0a0178;

    public static int ednMegT9T8 = 0x7f0a0179;

    public static int ednMegT9Trr = 0x7f0a017a;

    public static int ednMegT9Val = 0x7f0a017b;

    public static int ednPruTiempo = 0x7f0a017c;

    public static int edsManDniCli = 0x7f0a017d;

    public static int edsManNombreCli = 0x7f0a017e;

    public static int edsManOdometroActual = 0x7f0a017f;

    public static int edsMegEstExcObs = 0x7f0a0180;

    public static int edsMegObservacion = 0x7f0a0181;

    public static int edsMegPgmObs = 0x7f0a0182;

    public static int edsMegRotExcObs = 0x7f0a0183;

    public static int edsMegRotPplObs = 0x7f0a0184;

    public static int edsMegSerie = 0x7f0a0185;

    public static int edsMegT1Obs = 0x7f0a0186;

    public static int edsMegT2Obs = 0x7f0a0187;

    public static int edsMegT3Obs = 0x7f0a0188;

    public static int edsMegT7Obs = 0x7f0a0189;

    public static int edsMegT8Obs = 0x7f0a018a;

    public static int edsMegT9Obs = 0x7f0a018b;

    public static int edsPruDet01_0 = 0x7f0a018c;

    public static int edsPruDet01_100 = 0x7f0a018d;

    public static int edsPruDet01_110 = 0x7f0a018e;

    public static int edsPruDet01_25 = 0x7f0a018f;

    public static int edsPruDet01_50 = 0x7f0a0190;

    public static int edsPruDet01_75 = 0x7f0a0191;

    public static int edsPruDet02_0 = 0x7f0a0192;

    public static int edsPruDet02_100 = 0x7f0a0193;

    public static int edsPruDet02_110 = 0x7f0a0194;

    public static int edsPruDet02_25 = 0x7f0a0195;

    public static int edsPruDet02_50 = 0x7f0a0196;

    public static int edsPruDet02_75 = 0x7f0a0197;

    public static int edsPruDet03_0 = 0x7f0a0198;

    public static int edsPruDet03_100 = 0x7f0a0199;

    public static int edsPruDet03_110 = 0x7f0a019a;

    public static int edsPruDet03_25 = 0x7f0a019b;

    public static int edsPruDet03_50 = 0x7f0a019c;

    public static int edsPruDet03_75 = 0x7f0a019d;

    public static int edsPruDet04_0 = 0x7f0a019e;

    public static int edsPruDet04_100 = 0x7f0a019f;

    public static int edsPruDet04_110 = 0x7f0a01a0;

    public static int edsPruDet04_25 = 0x7f0a01a1;

    public static int edsPruDet04_50 = 0x7f0a01a2;

    public static int edsPruDet04_75 = 0x7f0a01a3;

    public static int edsPruDet05_0 = 0x7f0a01a4;

    public static int edsPruDet05_100 = 0x7f0a01a5;

    public static int edsPruDet05_110 = 0x7f0a01a6;

    public static int edsPruDet05_25 = 0x7f0a01a7;

    public static int edsPruDet05_50 = 0x7f0a01a8;

    public static int edsPruDet05_75 = 0x7f0a01a9;

    public static int edsPruDet06_0 = 0x7f0a01aa;

    public static int edsPruDet06_100 = 0x7f0a01ab;

    public static int edsPruDet06_110 = 0x7f0a01ac;

    public static int edsPruDet06_25 = 0x7f0a01ad;

    public static int edsPruDet06_50 = 0x7f0a01ae;

    public static int edsPruDet06_75 = 0x7f0a01af;

    public static int edsPruDet07_0 = 0x7f0a01b0;

    public static int edsPruDet07_100 = 0x7f0a01b1;

    public static int edsPruDet07_110 = 0x7f0a01b2;

    public static int edsPruDet07_25 = 0x7f0a01b3;

    public static int edsPruDet07_50 = 0x7f0a01b4;

    public static int edsPruDet07_75 = 0x7f0a01b5;

    public static int edsPruDet08_0 = 0x7f0a01b6;

    public static int edsPruDet08_100 = 0x7f0a01b7;

    public static int edsPruDet08_110 = 0x7f0a01b8;

    public static int edsPruDet08_25 = 0x7f0a01b9;

    public static int edsPruDet08_50 = 0x7f0a01ba;

    public static int edsPruDet08_75 = 0x7f0a01bb;

    public static int edsPruDet09_0 = 0x7f0a01bc;

    public static int edsPruDet09_100 = 0x7f0a01bd;

    public static int edsPruDet09_110 = 0x7f0a01be;

    public static int edsPruDet09_25 = 0x7f0a01bf;

    public static int edsPruDet09_50 = 0x7f0a01c0;

    public static int edsPruDet09_75 = 0x7f0a01c1;

    public static int edsPruDet10_0 = 0x7f0a01c2;

    public static int edsPruDet10_100 = 0x7f0a01c3;

    public static int edsPruDet10_110 = 0x7f0a01c4;

    public static int edsPruDet10_25 = 0x7f0a01c5;

    public static int edsPruDet10_50 = 0x7f0a01c6;

    public static int edsPruDet10_75 = 0x7f0a01c7;

    public static int edsPruDet11_0 = 0x7f0a01c8;

    public static int edsPruDet11_100 = 0x7f0a01c9;

    public static int edsPruDet11_110 = 0x7f0a01ca;

    public static int edsPruDet11_25 = 0x7f0a01cb;

    public static int edsPruDet11_50 = 0x7f0a01cc;

    public static int edsPruDet11_75 = 0x7f0a01cd;

    public static int edsPruDet12_0 = 0x7f0a01ce;

    public static int edsPruDet12_100 = 0x7f0a01cf;

    public static int edsPruDet12_110 = 0x7f0a01d0;

    public static int edsPruDet12_25 = 0x7f0a01d1;

    public static int edsPruDet12_50 = 0x7f0a01d2;

    public static int edsPruDet12_75 = 0x7f0a01d3;

    public static int edsPruDet13_0 = 0x7f0a01d4;

    public static int edsPruDet13_100 = 0x7f0a01d5;

    public static int edsPruDet13_110 = 0x7f0a01d6;

    public static int edsPruDet13_25 = 0x7f0a01d7;

    public static int edsPruDet13_50 = 0x7f0a01d8;

    public static int edsPruDet13_75 = 0x7f0a01d9;

    public static int edsPruDet14_0 = 0x7f0a01da;

    public static int edsPruDet14_100 = 0x7f0a01db;

    public static int edsPruDet14_110 = 0x7f0a01dc;

    public static int edsPruDet14_25 = 0x7f0a01dd;

    public static int edsPruDet14_50 = 0x7f0a01de;

    public static int edsPruDet14_75 = 0x7f0a01df;

    public static int edsPruDet15_0 = 0x7f0a01e0;

    public static int edsPruDet15_100 = 0x7f0a01e1;

    public static int edsPruDet15_110 = 0x7f0a01e2;

    public static int edsPruDet15_25 = 0x7f0a01e3;

    public static int edsPruDet15_50 = 0x7f0a01e4;

    public static int edsPruDet15_75 = 0x7f0a01e5;

    public static int edsPruDet16_0 = 0x7f0a01e6;

    public static int edsPruDet16_100 = 0x7f0a01e7;

    public static int edsPruDet16_110 = 0x7f0a01e8;

    public static int edsPruDet16_25 = 0x7f0a01e9;

    public static int edsPruDet16_50 = 0x7f0a01ea;

    public static int edsPruDet16_75 = 0x7f0a01eb;

    public static int edsPruDet17_0 = 0x7f0a01ec;

    public static int edsPruDet17_100 = 0x7f0a01ed;

    public static int edsPruDet17_110 = 0x7f0a01ee;

    public static int edsPruDet17_25 = 0x7f0a01ef;

    public static int edsPruDet17_50 = 0x7f0a01f0;

    public static int edsPruDet17_75 = 0x7f0a01f1;

    public static int edsPruDet18_0 = 0x7f0a01f2;

    public static int edsPruDet18_100 = 0x7f0a01f3;

    public static int edsPruDet18_110 = 0x7f0a01f4;

    public static int edsPruDet18_25 = 0x7f0a01f5;

    public static int edsPruDet18_50 = 0x7f0a01f6;

    public static int edsPruDet18_75 = 0x7f0a01f7;

    public static int edsPruDet19_0 = 0x7f0a01f8;

    public static int edsPruDet19_100 = 0x7f0a01f9;

    public static int edsPruDet19_110 = 0x7f0a01fa;

    public static int edsPruDet19_25 = 0x7f0a01fb;

    public static int edsPruDet19_50 = 0x7f0a01fc;

    public static int edsPruDet19_75 = 0x7f0a01fd;

    public static int edsPruDet20_0 = 0x7f0a01fe;

    public static int edsPruDet20_100 = 0x7f0a01ff;

    public static int edsPruDet20_110 = 0x7f0a0200;

    public static int edsPruDet20_25 = 0x7f0a0201;

    public static int edsPruDet20_50 = 0x7f0a0202;

    public static int edsPruDet20_75 = 0x7f0a0203;

    public static int edsPruDetObs_0 = 0x7f0a0204;

    public static int edsPruDetObs_100 = 0x7f0a0205;

    public static int edsPruDetObs_110 = 0x7f0a0206;

    public static int edsPruDetObs_25 = 0x7f0a0207;

    public static int edsPruDetObs_50 = 0x7f0a0208;

    public static int edsPruDetObs_75 = 0x7f0a0209;

    public static int edsPruFasesRST = 0x7f0a020a;

    public static int edsPruHoraIni = 0x7f0a020b;

    public static int edsPruHoraTer = 0x7f0a020c;

    public static int edsPruObservaciones = 0x7f0a020d;

    public static int edsPruSet00 = 0x7f0a020e;

    public static int edsPruSet100 = 0x7f0a020f;

    public static int edsPruSet110 = 0x7f0a0210;

    public static int edsPruSet25 = 0x7f0a0211;

    public static int edsPruSet50 = 0x7f0a0212;

    public static int edsPruSet75 = 0x7f0a0213;

    public static int edsPruValor = 0x7f0a0214;

    public static int emptyView = 0x7f0a0217;

    public static int equipmentTable = 0x7f0a021c;

    public static int esnManGuiaRemision = 0x7f0a021e;

    public static int etAntecedentes = 0x7f0a021f;

    public static int etCantidad = 0x7f0a0220;

    public static int etCargoElaborador = 0x7f0a0221;

    public static int etCiudadActa = 0x7f0a0222;

    public static int etConclusiones = 0x7f0a0223;

    public static int etConclusionesSugerencias = 0x7f0a0224;

    public static int etContactoCliente = 0x7f0a0225;

    public static int etDescripcion = 0x7f0a0226;

    public static int etDescripcionFila = 0x7f0a0227;

    public static int etDireccionServicioActa = 0x7f0a0228;

    public static int etDniClienteInforme = 0x7f0a0229;

    public static int etDniResponsableInforme = 0x7f0a022a;

    public static int etDniRucClienteActa = 0x7f0a022b;

    public static int etEmailCliente = 0x7f0a022c;

    public static int etEmailElaborador = 0x7f0a022d;

    public static int etEquipoAlternadorKw = 0x7f0a022e;

    public static int etEquipoAlternadorMarca = 0x7f0a022f;

    public static int etEquipoAlternadorSerie = 0x7f0a0230;

    public static int etEquipoFecha = 0x7f0a0231;

    public static int etEquipoHorometro = 0x7f0a0232;

    public static int etEquipoInicio = 0x7f0a0233;

    public static int etEquipoKw = 0x7f0a0234;

    public static int etEquipoMarca = 0x7f0a0235;

    public static int etEquipoMotorLp = 0x7f0a0236;

    public static int etEquipoMotorMarca = 0x7f0a0237;

    public static int etEquipoMotorSerie = 0x7f0a0238;

    public static int etEquipoProducto = 0x7f0a0239;

    public static int etEquipoSerie = 0x7f0a023a;

    public static int etEquipoTermino = 0x7f0a023b;

    public static int etEspecialidadResponsableInforme = 0x7f0a023c;

    public static int etFecha = 0x7f0a023d;

    public static int etFechaActivacion = 0x7f0a023e;

    public static int etFechaEntregaActa = 0x7f0a023f;

    public static int etFechaFactura = 0x7f0a0240;

    public static int etFechaInicio = 0x7f0a0241;

    public static int etFechaReparacion = 0x7f0a0242;

    public static int etFechaTermino = 0x7f0a0243;

    public static int etFrecuencia = 0x7f0a0244;

    public static int etHeaderCiudad = 0x7f0a0245;

    public static int etHeaderContacto = 0x7f0a0246;

    public static int etHeaderDireccionCalle = 0x7f0a0247;

    public static int etHeaderDireccionNumero = 0x7f0a0248;

    public static int etHeaderDistrito = 0x7f0a0249;

    public static int etHeaderSedeProyecto = 0x7f0a024a;

    public static int etHeaderTelefono = 0x7f0a024b;

    public static int etHorTrabajadas = 0x7f0a024c;

    public static int etHoraInicio = 0x7f0a024d;

    public static int etHoraTermino = 0x7f0a024e;

    public static int etHoroFinal = 0x7f0a024f;

    public static int etHoroInicial = 0x7f0a0250;

    public static int etHorometro = 0x7f0a0251;

    public static int etHorometroActaGroup = 0x7f0a0252;

    public static int etIntroduccion = 0x7f0a0253;

    public static int etMarcaAlternador = 0x7f0a0254;

    public static int etMarcaMotor = 0x7f0a0255;

    public static int etModeloAlternador = 0x7f0a0256;

    public static int etModeloMotor = 0x7f0a0257;

    public static int etModuloControlMarcaActa = 0x7f0a0258;

    public static int etModuloControlModeloActa = 0x7f0a0259;

    public static int etModuloControlSerieActa = 0x7f0a025a;

    public static int etNombreClienteInforme = 0x7f0a025b;

    public static int etNombreResponsableInforme = 0x7f0a025c;

    public static int etNombreTecnicoActa = 0x7f0a025d;

    public static int etNumeroFactura = 0x7f0a025e;

    public static int etNumeroInforme = 0x7f0a025f;

    public static int etObservacionesAdicionales = 0x7f0a0260;

    public static int etObservacionesLoadActa = 0x7f0a0261;

    public static int etOperaciones = 0x7f0a0262;

    public static int etOrdenTrabajo = 0x7f0a0263;

    public static int etOrdenTrabajoActa = 0x7f0a0264;

    public static int etOtrosEquipadoActa = 0x7f0a0265;

    public static int etOtrosRevisionActa = 0x7f0a0266;

    public static int etPersonalElaborador = 0x7f0a0267;

    public static int etPotenciaKw = 0x7f0a0268;

    public static int etRecomendaciones = 0x7f0a0269;

    public static int etRepresentanteClienteActa = 0x7f0a026a;

    public static int etRepuesto = 0x7f0a026b;

    public static int etResponsable = 0x7f0a026c;

    public static int etResultado = 0x7f0a026d;

    public static int etResumen = 0x7f0a026e;

    public static int etRucCliente = 0x7f0a026f;

    public static int etTelefonoCliente = 0x7f0a0270;

    public static int etTelefonoClienteInforme = 0x7f0a0271;

    public static int etTelefonoElaborador = 0x7f0a0272;

    public static int etTrabajosRealizados = 0x7f0a0273;

    public static int etUbicacion = 0x7f0a0274;

    public static int etVoltaje = 0x7f0a0275;

    public static int imageView = 0x7f0a02a3;

    public static int imageView3 = 0x7f0a02a4;

    public static int imageView4 = 0x7f0a02a5;

    public static int imgFirma = 0x7f0a02a6;

    public static int imgFirmaClienteActa = 0x7f0a02a7;

    public static int imgFirmaClienteInforme = 0x7f0a02a8;

    public static int imgFirmaDistribuidorActa = 0x7f0a02a9;

    public static int imgFirmaEntregado = 0x7f0a02aa;

    public static int imgFirmaRecibido = 0x7f0a02ab;

    public static int imgFirmaResponsableInforme = 0x7f0a02ac;

    public static int imgFotografia = 0x7f0a02ad;

    public static int imgPreviewGuiaRemision = 0x7f0a02ae;

    public static int inputPassword = 0x7f0a02b3;

    public static int inputUser = 0x7f0a02b4;

    public static int ivFoto = 0x7f0a02bb;

    public static int labelDniCliente = 0x7f0a02be;

    public static int labelNombreCliente = 0x7f0a02bf;

    public static int layoutAlternadorActa = 0x7f0a02c2;

    public static int layoutClientData = 0x7f0a02c3;

    public static int layoutEquipoDetalleActaGroup = 0x7f0a02c4;

    public static int layoutEquipoLegacy = 0x7f0a02c5;

    public static int layoutFilaEquipoSucursal = 0x7f0a02c6;

    public static int layoutFilaFechas = 0x7f0a02c7;

    public static int layoutFilaServicioEvento = 0x7f0a02c8;

    public static int layoutModuloControlActa = 0x7f0a02c9;

    public static int layoutMotorActa = 0x7f0a02ca;

    public static int layoutSucursal = 0x7f0a02cb;

    public static int layoutTecnico = 0x7f0a02cc;

    public static int layoutTipoEvento = 0x7f0a02cd;

    public static int layoutdManFechaHoraConformidad = 0x7f0a02ce;

    public static int layoutdManFechaHoraEvento = 0x7f0a02cf;

    public static int leyenda = 0x7f0a02d3;

    public static int linearLayout = 0x7f0a02d8;

    public static int linearLayout2 = 0x7f0a02d9;

    public static int listView = 0x7f0a02db;

    public static int listViewActa = 0x7f0a02dc;

    public static int listViewActaEnvio = 0x7f0a02dd;

    public static int listViewEmployees = 0x7f0a02de;

    public static int ll2 = 0x7f0a02e0;

    public static int llBotonera = 0x7f0a02e1;

    public static int llHeaderAcciones = 0x7f0a02e2;

    public static int llHeaderCantidad = 0x7f0a02e3;

    public static int llHeaderCriterio = 0x7f0a02e4;

    public static int llHeaderFecha = 0x7f0a02e5;

    public static int llHeaderFoto = 0x7f0a02e6;

    public static int llHeaderNParte = 0x7f0a02e7;

    public static int llHeaderObservacion = 0x7f0a02e8;

    public static int lvMain = 0x7f0a02e9;

    public static int lvMain4 = 0x7f0a02ea;

    public static int lyDatosIngreso = 0x7f0a02eb;

    public static int mensaje1TextV = 0x7f0a0306;

    public static int mensaje2TextV = 0x7f0a0307;

    public static int progressBar = 0x7f0a0360;

    public static int progressBar1 = 0x7f0a0361;

    public static int radioButton = 0x7f0a0365;

    public static int radioGroupOperacionActa = 0x7f0a0366;

    public static int radioInstalacionActa = 0x7f0a0367;

    public static int radioPrimeContinuo = 0x7f0a0368;

    public static int radioSoloConformidad = 0x7f0a0369;

    public static int radioStandBy = 0x7f0a036a;

    public static int rateNowBtn = 0x7f0a036b;

    public static int rattingImage = 0x7f0a036d;

    public static int rattingImage2 = 0x7f0a036e;

    public static int rattingImage3 = 0x7f0a036f;

    public static int rbsMegSelVolPru1000 = 0x7f0a0370;

    public static int rbsMegSelVolPru500 = 0x7f0a0371;

    public static int rvCuadrosOperacion = 0x7f0a037b;

    public static int scrollMain = 0x7f0a0384;

    public static int scrollViewStep2 = 0x7f0a0386;

    public static int scrollViewStep5 = 0x7f0a0387;

    public static int scrollViewStep6 = 0x7f0a0388;

    public static int searchView = 0x7f0a038a;

    public static int searchViewActa = 0x7f0a038b;

    public static int seekBar1 = 0x7f0a0396;

    public static int sincronizarBtn = 0x7f0a03a1;

    public static int spinnerCliente = 0x7f0a03ac;

    public static int spinnerClienteActa = 0x7f0a03ad;

    public static int spinnerContrato = 0x7f0a03ae;

    public static int spinnerEquipo = 0x7f0a03af;

    public static int spinnerEquipoActaGroup = 0x7f0a03b0;

    public static int spinnerMsnmActa = 0x7f0a03b1;

    public static int spinnerPaisActa = 0x7f0a03b2;

    public static int spinnerPersonalTecnico = 0x7f0a03b3;

    public static int spnDistribuidor = 0x7f0a03b6;

    public static int spnEquipoTecnico2Visible = 0x7f0a03b7;

    public static int spnEquipoTecnicoVisible = 0x7f0a03b8;

    public static int spnEquipoWeb = 0x7f0a03b9;

    public static int spnHeaderCliente = 0x7f0a03ba;

    public static int spnServiceType = 0x7f0a03bb;

    public static int spnServiceTypeHidden = 0x7f0a03bc;

    public static int spnSucursal = 0x7f0a03bd;

    public static int spnTecnico = 0x7f0a03be;

    public static int spnTipoEvento = 0x7f0a03bf;

    public static int step1 = 0x7f0a03ce;

    public static int step1Acta = 0x7f0a03cf;

    public static int step1DoneActaGroup = 0x7f0a03d0;

    public static int step2 = 0x7f0a03d1;

    public static int step2Acta = 0x7f0a03d2;

    public static int step2ActiveActaGroup = 0x7f0a03d3;

    public static int step3 = 0x7f0a03d4;

    public static int step3Acta = 0x7f0a03d5;

    public static int step3InactiveActaGroup = 0x7f0a03d6;

    public static int step4 = 0x7f0a03d7;

    public static int step5 = 0x7f0a03d8;

    public static int step6 = 0x7f0a03d9;

    public static int step7 = 0x7f0a03da;

    public static int tbtsDirecto01 = 0x7f0a03f0;

    public static int tbtsDirecto02 = 0x7f0a03f1;

    public static int tbtsDirecto03 = 0x7f0a03f2;

    public static int tbtsInverso01 = 0x7f0a03f3;

    public static int tbtsInverso02 = 0x7f0a03f4;

    public static int tbtsInverso03 = 0x7f0a03f5;

    public static int tbtsVaristor = 0x7f0a03f6;

    public static int textMensaje = 0x7f0a03fa;

    public static int textView = 0x7f0a03ff;

    public static int textView10 = 0x7f0a0400;

    public static int textView14 = 0x7f0a0401;

    public static int textView18 = 0x7f0a0402;

    public static int textView2 = 0x7f0a0403;

    public static int textView3 = 0x7f0a0404;

    public static int textView4 = 0x7f0a0405;

    public static int textView5 = 0x7f0a0406;

    public static int textView6 = 0x7f0a0407;

    public static int textView9 = 0x7f0a0408;

    public static int textViewDepartment = 0x7f0a0409;

    public static int textViewEmail = 0x7f0a040a;

    public static int textViewID = 0x7f0a040b;

    public static int textViewJoiningDate = 0x7f0a040c;

    public static int textViewName = 0x7f0a040d;

    public static int textViewPhone = 0x7f0a040e;

    public static int textViewSalary = 0x7f0a040f;

    public static int textViewUsername = 0x7f0a0410;

    public static int textViewVersionName = 0x7f0a0411;

    public static int textviewPregunta = 0x7f0a041b;

    public static int tvActaClient = 0x7f0a042f;

    public static int tvActaDate = 0x7f0a0430;

    public static int tvActaEnvioClient = 0x7f0a0431;

    public static int tvActaEnvioDate = 0x7f0a0432;

    public static int tvActaEnvioEstado = 0x7f0a0433;

    public static int tvActaId = 0x7f0a0434;

    public static int tvCliente = 0x7f0a0435;

    public static int tvClienteTitulo = 0x7f0a0436;

    public static int tvEvalChargeTest = 0x7f0a0437;

    public static int tvFecha = 0x7f0a0438;

    public static int tvFileName = 0x7f0a0439;

    public static int tvGrupo = 0x7f0a043a;

    public static int tvGrupoElectrogeno = 0x7f0a043b;

    public static int tvImagenSeleccionada = 0x7f0a043c;

    public static int tvModelo = 0x7f0a043d;

    public static int tvModeloActaGroup = 0x7f0a043e;

    public static int tvNumAttachment = 0x7f0a043f;

    public static int tvNumFila = 0x7f0a0440;

    public static int tvNumero = 0x7f0a0441;

    public static int tvPotencia = 0x7f0a0442;

    public static int tvPregunta = 0x7f0a0443;

    public static int tvQuestionActa = 0x7f0a0444;

    public static int tvSerie = 0x7f0a0445;

    public static int tvSerieActaGroup = 0x7f0a0446;

    public static int tvSistema = 0x7f0a0447;

    public static int tvSubtitleInstalacion = 0x7f0a0448;

    public static int tvSubtitleSoloConformidad = 0x7f0a0449;

    public static int tvTecnicoTitulo = 0x7f0a044a;

    public static int tvTipo = 0x7f0a044b;

    public static int tvTitleInstalacion = 0x7f0a044c;

    public static int tvTitleSoloConformidad = 0x7f0a044d;

    public static int tvTitulo = 0x7f0a044e;

    public static int tvTituloActa = 0x7f0a044f;

    public static int tvTituloAdjuntos = 0x7f0a0450;

    public static int tvTituloDesperfecto = 0x7f0a0451;

    public static int tvTituloInforme = 0x7f0a0452;

    public static int tvTituloMantenimiento = 0x7f0a0453;

    public static int tvTituloPrueba = 0x7f0a0454;

    public static int tvVersion = 0x7f0a0455;
  }

  public static final class integer {
    private integer() {}

    public static int large_size = 0x7f0b000a;

    public static int medium_size = 0x7f0b002f;

    public static int semi_large_size = 0x7f0b0045;

    public static int small_size = 0x7f0b0047;
  }

  public static final class layout {
    private layout() {}

    public static int activity_acta_recepcion_conformidad_equipos = 0x7f0d001c;

    public static int activity_acta_recepcion_conformidad_form = 0x7f0d001d;

    public static int activity_acta_recepcion_conformidad_group = 0x7f0d001e;

    public static int activity_acta_recepcion_conformidad_load_test = 0x7f0d001f;

    public static int activity_acta_recepcion_conformidad_operation_test = 0x7f0d0020;

    public static int activity_acta_recepcion_conformidad_power_house = 0x7f0d0021;

    public static int activity_acta_recepcion_conformidad_service_type = 0x7f0d0022;

    public static int activity_acta_recepcion_conformidad_signatures = 0x7f0d0023;

    public static int activity_acta_recepcion_conformidad_training = 0x7f0d0024;

    public static int activity_adapter_lista_equipos = 0x7f0d0025;

    public static int activity_adapter_lista_informes = 0x7f0d0026;

    public static int activity_agregar_foto = 0x7f0d0027;

    public static int activity_agregar_observacion = 0x7f0d0028;

    public static int activity_buscar_equipo = 0x7f0d0029;

    public static int activity_conformidad_mantenimiento = 0x7f0d002a;

    public static int activity_contrato = 0x7f0d002b;

    public static int activity_detalle_contrato = 0x7f0d002c;

    public static int activity_employee = 0x7f0d002d;

    public static int activity_enviar_acta_servidor = 0x7f0d002e;

    public static int activity_enviar_datos_servidor = 0x7f0d002f;

    public static int activity_firma = 0x7f0d0030;

    public static int activity_informe_eventos = 0x7f0d0031;

    public static int activity_informe_formulario = 0x7f0d0032;

    public static int activity_informe_step1 = 0x7f0d0033;

    public static int activity_informe_step2 = 0x7f0d0034;

    public static int activity_informe_step3 = 0x7f0d0035;

    public static int activity_informe_step3_placeholder = 0x7f0d0036;

    public static int activity_informe_step4 = 0x7f0d0037;

    public static int activity_informe_step5 = 0x7f0d0038;

    public static int activity_informe_step6 = 0x7f0d0039;

    public static int activity_informe_step7 = 0x7f0d003a;

    public static int activity_informe_step8_signatures = 0x7f0d003b;

    public static int activity_lista_mantenimiento = 0x7f0d003c;

    public static int activity_login = 0x7f0d003d;

    public static int activity_main = 0x7f0d003e;

    public static int activity_mantenimiento = 0x7f0d003f;

    public static int activity_mantenimiento_mobile = 0x7f0d0040;

    public static int activity_operaciones = 0x7f0d0041;

    public static int activity_pruebacarga_01 = 0x7f0d0042;

    public static int activity_sincronizar_data = 0x7f0d0043;

    public static int adapter_lista_mantenimiento = 0x7f0d0044;

    public static int custom_list_item = 0x7f0d0046;

    public static int customdialog_layout = 0x7f0d0047;

    public static int dialog_foto_options = 0x7f0d0057;

    public static int dialog_guia_remision = 0x7f0d0058;

    public static int dialog_question = 0x7f0d0059;

    public static int enviar_datos_dialog_layout = 0x7f0d005a;

    public static int fragment_blank = 0x7f0d005b;

    public static int item_acta_envio_list = 0x7f0d005e;

    public static int item_acta_recepcion_mock = 0x7f0d005f;

    public static int item_acta_yes_no_question = 0x7f0d0060;

    public static int item_acta_yes_no_question_power_house = 0x7f0d0061;

    public static int item_cuadro_operacion = 0x7f0d0062;

    public static int item_desperfecto = 0x7f0d0063;

    public static int item_desperfecto_fila = 0x7f0d0064;

    public static int item_desperfecto_seccion = 0x7f0d0065;

    public static int item_informe_attachment_row = 0x7f0d0066;

    public static int item_informe_prueba_seccion = 0x7f0d0067;

    public static int item_informe_repuesto_row = 0x7f0d0068;

    public static int layout_custom_dialog_question = 0x7f0d0069;

    public static int list_layout_employee = 0x7f0d006a;

    public static int listar_equipos = 0x7f0d006b;

    public static int listar_equipos_table = 0x7f0d006c;

    public static int partial_acta_three_fields = 0x7f0d00a6;

    public static int sincronizar_dialog_layout = 0x7f0d00aa;

    public static int waitdialog_layout = 0x7f0d00ac;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_informe = 0x7f0f0000;

    public static int ic_informe_foreground = 0x7f0f0001;

    public static int ic_informe_round = 0x7f0f0002;

    public static int ic_launcher = 0x7f0f0003;

    public static int ic_launcher_foreground = 0x7f0f0004;

    public static int ic_launcher_round = 0x7f0f0005;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f12001c;

    public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f120031;

    public static int gcm_defaultSenderId = 0x7f12004c;

    public static int google_api_key = 0x7f12004d;

    public static int google_app_id = 0x7f12004e;

    public static int google_crash_reporting_api_key = 0x7f12004f;

    public static int google_storage_bucket = 0x7f120050;

    public static int hello_blank_fragment = 0x7f120051;

    public static int ninguna = 0x7f1200f4;

    public static int observaciones = 0x7f1200f6;

    public static int project_id = 0x7f1200fc;
  }

  public static final class style {
    private style() {}

    public static int AppSearchView = 0x7f13000b;

    public static int AppSlash = 0x7f13000c;

    public static int AppTheme = 0x7f13000d;

    public static int AppTheme_TemaPopup = 0x7f13000e;

    public static int Base_Theme_ModasaMantenimiento = 0x7f13007c;

    public static int LaunchTheme = 0x7f13012a;

    public static int SectionBorder = 0x7f13015e;

    public static int Widget_AppTheme_ActionBar_Fullscreen = 0x7f130339;

    public static int Widget_AppTheme_ButtonBar_Fullscreen = 0x7f13033a;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f150000;

    public static int data_extraction_rules = 0x7f150001;

    public static int network_security_config = 0x7f150003;

    public static int provider_paths = 0x7f150004;

    public static int remote_config_defaults = 0x7f150005;
  }
}
