/*
 * Holds app-wide settings in public static fields: the blog base URL and the WordPress
 * recent-posts query, the texts of user messages and dialogs, and section sizes for paging. The
 * fields are not final, so any code can reassign them at run time and change them for every later
 * reader. Two of the strings are format templates that take an integer through %d.
 */
package com.dl.corretortech.common;

public class Constants
{
    public static String APP_SHARED_PREFS = "shared_preferences";   
    /**
     * Base address of the blog. It has no trailing slash, while the posts query begins with "/",
     * so joining the two gives a single separator.
     */
    public static String kBaseURL = "http://blog.example";
    //--- wordpress parameters
    public static String kGetPostsURL = "/?json=get_recent_posts&page=%d";
 
    
    public static String homePageUrl = "http://www.shopperapp.example/consumers";
    public static String textViewPlaceHolder = "Enter your answer here";
    public static String facebookCaption = "App that rewards you to shop & give candid feedback.";
    /**
     * Takes the referral ID through %d. String.format(facebookDescription, 42) puts 42 in place of
     * the placeholder.
     */
    public static String facebookDescription = "Request an invitation to shopper@shopperapp.example by mentioning this referral ID: %d.";
    public static String facebookActionName = "Visit Our Website";
    public static String twitterMessage = "Join me @ ShopperApp!";  
    public static String incompleteSurveyMessage = "There are still incomplete questions. Please review your answers again. Thank you.";
    public static String completedSurveyMessage = "It seems that you have already completed this mission. Please check out our other missions.";
    public static String outletTooFarMessage = "You are too far from the outlet. Please switch on wi-fi, open your Maps app and click \"Current Location\" icon first for better location accuracy.";  
    /**
     * The steps are divided by \n and the terms below by \n\n, so they break into lines and
     * paragraphs when shown in a plain text view.
     */
    public static String howToMessage =
            "1. Select a shopping mission.\n"
          + "2. Check in to the shop outlet.\n"
          + "3. Shop according to the instructions.\n"
          + "4. Answer a survey.\n"
          + "5. Get paid through Paypal or bank transfer in 7 business days.";   
    public static String termsAndConditionMessage =
            "During all missions, I will not reveal to the outlets' staff that I am using ShopperApp,"
          + " or that I am on a mystery shopping mission.\n\n"
          + "I understand that this device is currently linked to this one account. If another user signs"
          + " in to this device, my account will then be deactivated permanently.\n\n"
          + "I understand that I will only be paid for missions if I have provided all requested information,"
          + " and if the information I have provided is true. ShopperApp holds the right to reject paying for a "
          + "mission if the feedback quality is poor.";    
    public static String requiredFieldErrorMessage = "The highlighted fields are required."; 
    public static String incompleteFirstLaunchMessage = "Please click on the button below."; 
    public static String DobWarningMessage = "Thank you for joining. This app works best for friends above 17 years & above.";
    public static String DobErrorMessage = "Invalid birth year.";
    public static String EmailErrorMessage = "Email address is invalid";
    public static String existingUserErrorMessage= "Email has already been taken";
    public static String noCampaignErrorMessage= "Campaign record not found";
    public static String invalidPasswordErrorMessage= "Password needs to be at least 6 characters";
    public static String mismatchedPasswordErrorMessage= "Password does not match";
    public static String consumerRecordNotFoundErrorMessage= "Consumer record not found";
    public static String incompleteRegisterMessage= "Please review & click on all the buttons";
    /**
     * Paging and section button sizes are plain ints with no units given in this class;
     * PAGE_PER_SECTION and PAGE_COUNT_IN_SECTION are separate fields that both hold 5.
     */
    public static int PAGE_PER_SECTION = 5;
    public static int SECTION_BUTTON_WIDTH = 160;
    public static int SECTION_BUTTON_HEIGHT = 100;
    public static int SECTION_BUTTON_OFFSET_X = 30;
    public static int PAGE_COUNT_IN_SECTION = 5;
}
