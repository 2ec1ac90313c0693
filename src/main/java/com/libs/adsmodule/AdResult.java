package com.libs.adsmodule;

/**
 * Outcome of one ad request, with a readable name and message derived from the platform and an
 * integer code.
 */
public class AdResult {
    private String id;

    public String ID() { return id; }

    private String platform;

    public String Platform() { return platform; }

    private String name;

    public String Name() { return name; }

    private String text;

    public String Message() { return text; }

    private int error_code;

    public int ErrorCode() { return error_code; }

    private String adType;

    public String AdType() { return adType; }

    private String adUnit;

    public String AdUnit() { return adUnit; }

    /**
     * Codes -3, -2 and -1 mark non-error events, so any code of zero or above counts as an error,
     * including AdMob's 0.
     */
    public boolean isError() { return error_code >= 0; }

    /**
     * Negative codes are states this class defines, not SDK errors. Non-negative codes are passed
     * through from the AdMob or Facebook SDK, and the same number means different things on each
     * platform.
     */
    public AdResult(String id, boolean isAdmob, String adType, String adUnit, int error_code) {
        this.id = id;
        this.adType = adType;
        this.adUnit = adUnit;
        // Any value other than true is labelled "facebook"; no other platform is represented.
        this.platform = (isAdmob) ? "admob" : "facebook";
        this.error_code = error_code;

        if (isAdmob) {
            // A code with no matching case leaves name and text null, so Name() and Message() can
            // return null.
            switch (error_code) {
                case -3: // No hay error, se ha solicitado el anuncio
                    this.name = "REQUESTED";
                    this.text = "Anuncio solicitado";
                    break;
                case -2: // No hay error, anuncio mostrado correctamente.
                    this.name = "SUCCESS";
                    this.text = "Anuncio mostrado correctamente";
                    break;
                case -1: // No hay error, anuncio cargado correctamente.
                    this.name = "LOADED";
                    this.text = "Anuncio cargado correctamente";
                    break;
                // Zero is an AdMob error here, so isError() reports true for it.
                case 0:
                    this.name = "ERROR_CODE_INTERNAL_ERROR";
                    this.text = "Error interno de admob.";
                    break;
                case 1: // Invalid request
                    this.name = "ERROR_CODE_INVALID_REQUEST";
                    this.text = "Petición incorrecta de anuncio. El ID no es correcto.";
                    break;
                case 2: // Network Error
                    this.name = "ERROR_CODE_NETWORK_ERROR";
                    this.text = "No se ha podido conectar con el servidor.";
                    break;

                case 3: // Did not receive ads from server. No fill
                    this.name = "ERROR_CODE_NO_FILL";
                    this.text = "Admob no tiene ningún anuncio que mostrarte.";
                    break;
            }
        } else {
            // The Facebook table has no -3, so a REQUESTED result built for Facebook gets null
            // name and text.
            switch (error_code) {
                case -2: // No hay error, anuncio mostrado correctamente.
                    this.name = "SUCCESS";
                    this.text = "Anuncio mostrado correctamente";
                    break;

                case -1: // No hay error, anuncio cargado correctamente.
                    this.name = "LOADED";
                    this.text = "Anuncio cargado correctamente";
                    break;

                // Facebook errors start at 1000, so they never overlap the negative success
                // states.
                case 1000: // Network Error
                    this.name = "Network Error";
                    this.text = "No se puede contactar con facebook";
                    break;
                case 1001: // Did not receive ads from server. No fill
                    this.name = "No fill";
                    this.text = "Facebook no tiene ningún anuncio que mostrarte.";
                    break;
                case 1002: // Ads are loaded too frequently
                    this.name = "Ad Load Too Frequently";
                    this.text = "Estás cargando anuncios demasiado frecuentemente.";
                    break;
                case 1011: // Interstitial loaded for a banner or vice versa
                    this.name = "Display Format Mismatch";
                    this.text = "Intentas cargar un intersticial para un banner o viceversa";
                    break;
                case 1012: // Error occurred with your current SDK version.
                    this.name = "Unsupported SDK Version for New Apps";
                    this.text = "Versión incorrecta del SDK, actualiza.";
                    break;
                case 1203: // Not an app admin, developer or tester.
                    this.name = "Not An App Admin, Developer or Tester";
                    this.text = "Si la app está en desarrollo, debe ser un anuncio de test.";
                    break;
                case 2000: // Server error.
                    this.name = "Server Error";
                    this.text = "Error del servidor, nada que puedas hacer.";
                    break;
                case 2001: // Internal SDK error.
                    this.name = "Internal error";
                    this.text = "Error interno del SDK";
                    break;
            }
        }
    }
}
