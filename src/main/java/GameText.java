/**
 * Holds the game's visible text as constant tables that other code reads by index. Most tables are
 * two-dimensional arrays indexed as [row][language]. Language columns 0 to 5 hold English, German,
 * French, Spanish, Italian and Portuguese in that order, so mainMenuItems[2][3] gives
 * "Configuración" and STR_BUTTON_LABELS[0][1] gives "Zurück". The instructionTexts bodies are
 * concatenated from tutorialMessages rows 6 and 7 when the interface is initialised, because array
 * reads are not constant expressions. tutorialMessages must therefore stay declared above
 * instructionTexts, or the compiler rejects the read as an illegal forward reference. The long
 * bodies in instructionTexts and aboutTexts use "^" between lines and "^^" between sections, and
 * their titles carry "<b>" tags, so whatever draws them must handle those marks.
 */
public interface GameText {
	
	/**
	 * Holds exactly one code, "EN", so languageCodes.length is 1 even though the translated tables
	 * below carry six language columns. Code that sizes a loop or a selection list from this array
	 * reaches only column 0, the English strings. Adding a code here does not add text. Each
	 * two-dimensional table needs a string in the matching column, and each one-dimensional
	 * per-language table needs a matching entry, before that code's index can be read without an
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String[] languageCodes= {"EN"};
	
	/**
	 * Seven rows of one element each, so the second index is always 0 and any other value throws.
	 * Row 0 holds the heading "Language". Rows 1 to 6 hold the language names in the same order as
	 * the translation columns, which puts them one row below the column they name. The name for
	 * column c is languageNames[c + 1][0]; for example, the French strings sit in column 2 and
	 * their name "Français" is languageNames[3][0]. Each name is written in its own language and
	 * is not translated per column.
	 */
	public static final String[][] languageNames= {
		{"Language"},
		{"English"},
		{"Deutsch"},
		{"Français"},
		{"Español"},
		{"Italiano"},
		{"Português"}
	};
	/**
	 * Titles
	 */
	public static final String[] tutorialTitles={
		"Tutorial",
		"Tutorial",
		"Didacticiel",
		"Tutorial",
		"Tutorial",
		"Tutorial"
	};
	
	/**
	 * Like tutorialTitles, this is a one-dimensional table with one entry for each of the six
	 * language columns, indexed directly by language with no row index. For example,
	 * practiceTitles[3] gives the Spanish "Práctica" and tutorialTitles[2] gives the French
	 * "Didacticiel". Both arrays have length six, so a language index of 6 or more throws
	 * ArrayIndexOutOfBoundsException. A new language needs a new entry appended in the same
	 * position as its column in the two-dimensional tables.
	 */
	public static final String[] practiceTitles={
		"Practice",
		"Übung",
		"Entraînement",
		"Práctica",
		"Esercitati",
		"Praticar"
	};
	/**
	 * Tutorial messages[id][lan]
	 */
	public static final String[][] tutorialMessages={
		//0
		{"You missed the target. Try again.",
			"Sie haben das Ziel verfehlt. Versuchen Sie es erneut.",
			"Vous avez manqué le but. Essayez encore.",
			"No acertaste el objetivo. Intenta nuevamente.",
			"Hai mancato il bersaglio. Prova ancora.",
			"Falhaste o alvo. Tenta novamente."},
		//1
		{"Try to block the ball. Use LEFT, RIGHT and UP to jump in the respective directions.",
			"Versuchen Sie, den Ball abzublocken. Springen Sie mit LINKS, RECHTS und NACH OBEN in die entsprechende Richtung.", 
			"Essayez de bloquer le ballon. Utilisez les boutons GAUCHE, DROITE et HAUT pour sauter dans la direction correspondante.",
			"Intenta bloquear el balón. Utiliza IZQUIERDA, DERECHA y ARRIBA para saltar en las direcciones respectivas.",
			"Prova a bloccare la palla. Usa SINISTRA, DESTRA e SU per saltare nelle rispettive direzioni.",
			"Tenta bloquear a bola. Utiliza ESQUERDA, DIREITA e CIMA para saltar para as direcções respectivas."},
		//2
		{"This is the spin indicator. You can adjust it using LEFT, RIGHT, UP and DOWN. "+
		"Remember that the ball will curve the opposite direction to what you set the indicator to.",
		"Dies ist die Drallanzeige. Sie ist mit LINKS, RECHTS, NACH OBEN und NACH UNTEN einstellbar. Hinweis: Der Ball wird entgegengesetzt zur an der Anzeige eingestellten Richtung angeschnitten.",
		"Voici l\'indicateur de rotation. Vous pouvez le régler en utilisant les boutons GAUCHE, DROITE, HAUT et BAS. Rappelez-vous que le ballon tournera dans la direction inverse de celle de l\'indicateur." ,
		"Este es el indicador de efecto. Puedes modificarlo con IZQUIERDA, DERECHA, ARRIBA y ABAJO. Recuerda que el balón hará una curva en dirección opuesta a la que se haya establecido en el indicador." ,
		"Questo è l\'indicatore dell\'effetto. Puoi regolarlo utilizzando SINISTRA, DESTRA, SU e GIÙ." +
		" Ricorda che la palla gira in senso opposto alla direzione che imposti." ,
		"Este é o indicador de movimento rotativo. Podes ajustá-lo utilizando ESQUERDA, DIREITA, CIMA e BAIXO. Lembra-te" +
		" de que a bola irá curvar na direcção oposta àquela que colocaste no indicador."},
		//3
		{"This is the direction bar, it controls the left and right direction of your ball. Press FIRE to stop the indicator at the desired direction.",
			"Dies ist die Richtungsleiste, die die Links- und Rechtsbewegung Ihres Balls steuert. Drücken Sie auf SCHIESSEN, um die Anzeige in der gewünschten Richtung zu stoppen.",
			"Voici la barre de direction qui permet de contrôler la direction du ballon (droite/gauche). Appuyez sur TIRER pour arrêter l\'indicateur dans la position souhaitée.",
			"Esta es la barra de dirección. Controla la dirección izquierda y derecha del balón. Oprime DISPARAR para que el indicador se detenga en la dirección deseada.",
			"Questa è la barra direzionale, controlla la direzione sinistra o destra della palla. Premi TIRA per fermare l\'indicatore nella direzione desiderata.",
			"Esta é a barra de direcções, esta controla a direcção esquerda e direita da tua bola. Pressiona DISPARAR para parar o indicador na direcção pretendida."},
		//4
		{"This is the power bar, it controls how far and high your ball will go. Press FIRE to stop at the desired power level.",
			"Dies ist die Kraftleiste, die steuert, wie weit und hoch Ihr Ball geschossen wird. Drücken Sie auf SCHIESSEN, um bei der gewünschten Kraftleistung zu stoppen.",
			"Voici la barre de puissance qui contrôle la distance et la hauteur du ballon. Appuyez sur TIRER une fois que vous avez atteint le niveau de puissance souhaité." ,
			"Esta es la barra de potencia. Controla la distancia y la altura que tendrá el balón. Oprime DISPARAR para detenerte en el nivel de potencia deseado." ,
			"Questa è la barra della potenza, controlla la distanza e l\'altezza della palla. Premi TIRA per fermarla al livello di potenza desiderato.",
			"Esta é a barra de potência, controla até onde e qual a altura a que a bola será enviada. Pressiona DISPARAR para parar no nível de potência pretendida."},	
		//5
		{"Try hitting the target.",
			"Versuchen Sie, das Ziel zu treffen.",
			"Essayez de toucher la cible.",
			"Intenta acertar el objetivo.",
			"Prova a colpire il bersaglio.",
			"Tenta atingir o alvo."},
		//6
		{"When Defending, you will have a countdown before the ball is kicked. During this time you are free to move the goalie left or right to get in position.",
			"Wenn Sie verteidigen, gibt es einen Countdown, ehe der Ball gekickt wird. In dieser Zeit können Sie den Torhüter in eine Position nach links oder rechts bewegen.",
			"En défense, vous verrez un compte à rebours avant le tir. Au cours de cette période, vous pouvez déplacer le gardien vers la gauche ou vers la droite." ,
			"Cuando defiendes, hay una cuenta regresiva antes de que se patee el balón. Durante ese tiempo, puedes mover al arquero de izquierda a derecha para tomar posición." ,
			"Quando usi il portiere, ci sarà un conto alla rovescia prima che la palla venga calciata. Durante questo" +
			" tempo sei libero di muovere il portiere a destra o a sinistra per prendere posizione.",
			"Quando defenderes, irás ter uma contagem regressiva antes de chutares a bola. Durante este tempo tens a liberdade de movimentar o guarda-redes para a esquerda ou direita para se posicionar."} ,	
		//7
		{"After the countdown, the ball will be kicked. Pressing LEFT, RIGHT or UP will make the goalie jump in the respective direction.",
			"Nach Ablauf des Countdowns wird der Ball geschossen. Per Druck auf LINKS, RECHTS oder NACH OBEN springt der Torhüter in die entsprechende Richtung.",
			"Au terme du compte à rebours, le tireur essaie de marquer. Appuyez sur les touches GAUCHE, DROITE ou HAUT pour faire en sorte que le gardien saute dans la direction correspondante." ,
			"Luego del conteo, se pateará el balón. Si oprimes sobre la IZQUIERDA, la DERECHA o ARRIBA, el arquero saltará en la dirección respectiva.", 
			"Dopo il conto alla rovescia, la palla sarà calciata. Premi SINISTRA, DESTRA o SU per far saltare il portiere nella rispettiva direzione",
			"Depois da contagem regressiva, a bola será chutada. Ao pressionares ESQUERDA, DIREITA ou CIMA fazes o guarda-redes saltar na direcção respectiva."} ,
		//8
		{"Try blocking the ball.",
			"Versuchen Sie, den Ball abzublocken.",
			"Essayez de bloquer le ballon." ,
			"Intenta bloquear el balón.", 
			"Prova a bloccare la palla.",
			"Tenta bloquear a bola."} ,
		//9
		{"Congratulations, you have finished the tutorial. You\'re now ready to take on the world! Good luck.",
			"Glückwunsch, Sie haben das Tutorial abgeschlossen. Jetzt sind Sie bereit, die Welt in Angriff zu nehmen! Viel Glück.",
			"Félicitations ! Vous avez terminé le didacticiel. Vous êtes désormais prêt à affronter le monde. Bonne chance !" ,
			"Felicitaciones. Has finalizado el tutorial. ¡Ya estás preparado para enfrentarte al mundo! Buena suerte.",
			"Complimenti, hai terminato il tutorial. Ora sei pronto a conquistare il mondo! Buona fortuna.",
			"Parabéns, acabaste o tutorial. Agora estás pronto para enfrentar o mundo! Boa sorte."},
		
		//--------------------TOUCH SPECIFIC-------------------
		
		//10
		{"Try to block the ball. Swipe LEFT, RIGHT or UP to jump in the respective direction.",
			"Versuchen Sie, den Ball abzublocken. Springen Sie per Fingerzug LINKS, RECHTS und NACH OBEN in die entsprechende Richtung.",
			"Essayez de bloquer le ballon. Balayez l\'écran vers la GAUCHE, la DROITE ou vers le HAUT selon la direction souhaitée." ,
			"Intenta bloquear el balón. Toca sobre la IZQUIERDA, la DERECHA o ARRIBA para saltar en la dirección respectiva." ,
			"Prova a bloccare la palla. Sposta il dito verso SINISTRA, DESTRA o SU per saltare nella rispettiva direzione.",
			"Tenta bloquear a bola. Pressiona ESQUERDA, DIREITA ou CIMA para saltar para as direcções respectivas."},
		//11
		{"To kick the ball, swipe the screen in the direction you want to kick the ball.",
			"Kicken Sie den Ball per Fingerzug auf der Bildfläche in die gewünschte Flugrichtung.",
			"Pour tirer, balayez l\'écran dans la direction souhaitée." ,
			"Para patear el balón, toca la pantalla donde desees que se dirija el balón.", 
			"Per calciare la palla, sposta il dito sullo schermo nella direzione in cui desideri calciare la palla.",
			"Para chutares a bola, pressiona o ecrã na direcção que pretendes chutar a bola."},
		//12
		{"The longer the swipe, the more powerful your kick is. " +
				"Power controls the height and distance of your kick.",
				"Je länger der Fingerzug, desto stärker wird Ihr Schuss. \u201eKraft\u201d steuert die Höhe und Entfernung Ihres Schusses.",
				"Plus le balayage sera long, plus le tir sera puissant. Vous contrôlerez ainsi la hauteur et la distance de votre tir." ,
				"Cuanto más tiempo mantengas el dedo sobre la pantalla, más potente será el disparo. Con la potencia se controla la altura y la distancia del disparo.", 
				"Quanto più è lunga la traiettoria, più potente sarà il tiro. La potenza controlla l\'altezza e la distanza del tiro.",
				"Quanto mais longa for a pressão, mais poderoso será o teu pontapé. A potência controla a altura e a distância do teu pontapé."},		
		//13
		{"You can add spin to your kick by swiping in an arc.",
			"Sie können Ihren Schuss mit einem bogenförmigen Fingerzug andrehen.",
			"Vous pouvez faire tourner le ballon en décrivant un arc de cercle à l\'écran." ,
			"Puedes darle efecto al disparo haciendo una curva con el dedo.",
			"Puoi aggiungere un effetto al tiro disegnando un arco.",
			"Podes acrescentar um movimento rotativo ao teu pontapé ao deslizar num ângulo no ecrã."},
		//14
		{"When Defending, you will have a countdown before the ball is kicked.",
			"Wenn Sie verteidigen, gibt es einen Countdown, ehe der Ball gekickt wird.",
			"En défense, vous verrez un compte à rebours avant le tir." ,
			"Cuando defiendes, hay una cuenta regresiva antes de que se patee el balón. ", 
			"Quando usi il portiere, ci sarà un conto alla rovescia prima che la palla venga calciata.",
			"Quando defenderes, irás ter uma contagem regressiva antes de chutares a bola."} ,
		//15
		{"After the countdown, the ball will be kicked. Swiping LEFT, RIGHT or UP will make the goalie jump in the respective direction.",
			"Nach Ablauf des Countdowns wird der Ball gekickt. Per Fingerzug LINKS, RECHTS oder NACH OBEN springt der Torhüter in die entsprechende Richtung.",
			"A la fin du décompte, le tireur essaiera de marquer. Vous pouvez déplacer le gardien vers la GAUCHE, la DROITE ou vers le HAUT." ,
			"Luego del conteo, se pateará el balón. Si tocas sobre la IZQUIERDA, la DERECHA o ARRIBA, el arquero saltará en la dirección respectiva.", 
			"Dopo il conto alla rovescia, la palla sarà calciata. Sposta il dito verso SINISTRA, DESTRA o SU per far saltare il portiere nella rispettiva direzione",
			"Depois da contagem regressiva, a bola será chutada. Ao pressionares ESQUERDA, DIREITA ou CIMA fazes o guarda-redes saltar na direcção respectiva."} 	
	
	};

	/**
	 * Pause menu message[text][lang]
	 */
	public static final String pauseMenuTexts[][]={
		{"Pause",
			"Pause",
			"Pause",
			"Pausar",
			"Pausa",
			"Pausa"},
		{"Resume",
			"Wieder aufnehmen",
			"Reprendre",
			"Reanudar",
			"Riprendere",
			"Resumo"},
		{"Game Paused",
			"Spiel angehalten",
			"Jeu en pause",
			"Juego en pausa",
			"Gioco in pausa",
			"Jogo Pausado"},
		{"Resume Game",
			"Spiel fortsetzen",
			"Reprendre le jeu",
			"Continuar el juego",
			"Riprendi il gioco",
			"Voltar ao Jogo"}
	};
	
	/**
	 * Main menu items[title][language]
	 */
	public static final String[][] mainMenuItems = {
		{"Play","Neues Spiel","Jeu","Jugar","Gioca","Jogar"},
		{"Training","Ausbildung","Formation","Formación","Formazione","Treinamento"},
		{"Settings","Einstellungen","Réglages","Configuración","Impostazioni","Configurações"},
		{"Instructions","Anleitung","Instructions","Instrucciones","Istruzioni","Instruções"},
		{"About","Über uns","Apropos","Acerca de","Info","Sobre"}
	};
	/**
	 * Start menu items[title][language]
	 */
	public static final String continueLabels[][]={
		{"Continue", "Weiter", "Suite","Seguir","Continua","Continuar"},
		{"New Game", "Neues Spiel", "Nouveau jeu","Nuevo Juego","Nuovo gioco","Novo Jogo"}
	};
	/**
	 * More games labels[language]
	 */
	public static final String moreGamesLabels[]={
		"More Games","Weitere Spiele","Plus d\'appplications","Más Juegos","Altri Giochi","Mais Jogos"
	};
	/**
	 * Settings menu labels
	 */
	public static final String settingsLabels[][]={
		{"Sound","Klang","Son","Sonido","Suono","Som"},
		{"Vibrate","Vibrieren","Vibrer","Vibrar","Vibrare","Vibrar"},
		{"Difficulty","Schwierigkeit","Difficulté","Dificultad","Difficoltà","Dificuldade"}
	};
	/**
	 * on/off labels[title][language]
	 */
	public static final String onOffLabels[][]={
		{"On","An","Oui","Si","Si","On"},
		{"Off","Aus","Non","No","No","Off"}
	};
	/**
	 * difficulty labels
	 */
	public static final String difficultyLabels[][]={
		{"Easy","Leicht","Facile","Fácil","Facile","Fácil"},
		{"Normal","Normal","Normal","Normal","Normale","Normal"},
		{"Hard","Schwierig","Difficile","Difícil","Difficile","Difícil"}
	};
	/**
	 * Pause menu options labels
	 */
	public static final String pauseOptionLabels[][]={
		{"Resume Game","Spiel fortsetzen","Reprendre le jeu","Continuar el juego","Riprendi il gioco","Voltar ao Jogo"},
		{"Main Menu","Hauptmenü","Menu principal","Menú Principal","Menu Principale","Menu Principal"}
		
	};
	/**
	 * common button labels
	 */
	public static final String STR_BUTTON_LABELS[][]={
		{"Back","Zurück","Retour","Volver","Indietro","Voltar"},
		{"OK","OK","OK","OK","OK","OK"},
		{"Cancel","Abbrechen","Annuler","Cancelar","Annulla","Cancelar"},
		{"Menu","Menü", "Menu", "Menú", "Menu", "Menu"},
		{"Exit","Beenden","Fermer","Salida","Esci","Sair"},
		{"Settings","Einstellungen","Réglages","Configuración","Impostazioni","Configurações"},
		{"Resume","Wieder aufnehmen","Reprendre","Reanudar","Riprendere","Resumo"}
	};
	/**
	 * Stage title
	 * String[levels][languages]
	 */
	public static final String[][] stageTitles={
		{"COUNTRY SELECT","LAND WÄHLEN","CHOISIR LE PAYS","SELECCIONE EL PAÍS","SELEZIONA PAESE","SELECIONE O PAÍS"},
		{"GROUP ROUND","GROUP-RUNDE","JOURNÉE","GRUPO DE RONDA","GRUPPO ROUND","GRUPO REDONDA"},
		{"QUARTER FINALS", "VIERTELFINALE","QUART DE FINALS","CUARTOS DE FINAL","QUARTI DI FINALE","QUARTER FINALS"},
		{"SEMI FINALS", "SEMI FINALS","DEMIE FINALES","SEMI FINALES", "SEMI FINALS", "SEMI FINALS"},
		{"FINAL", "GRAND FINAL","FINALE","GRAN FINAL", "GRAND FINAL", "GRAND FINAL"},
		{"MATCH", "MATCH","MATCH","PARTIDO", "PARTITA", "PARTIDA"}
	};
	/**
	 * Instructions page
	 */
	public static final String instructionTexts[][]={
		//title
		{"<b>Instructions:<b/>","<b>Anleitung:<b/>",
			"<b>Instructions:<b/>",
			"<b>Instrucciones:<b/>",
			"<b>Istruzioni:<b/>",
			"<b>Instruções:<b/>" },
		//body
		{"As a goal kicker" +
		"^- Use the red indicator on the ball to select ball spin." +
		"^- Use the direction cross bar to aim left and right. Press FIRE to select." +
		"^- Use the power meter to aim up and down. Press FIRE to select." +
		"^^As the goalie" +
		"^- "+tutorialMessages[6][0]+
		"^"+
		"- "+tutorialMessages[7][0],
		
		"Als Ziel kicker" +
		"^- Verwenden Sie die rote Anzeige auf dem Ball zu Ball Spin zu wählen." +
		"^- Benutzen Sie die Querstange zu zielen links und rechts. Presse Fire zu wählen." +
		"^- Verwenden Sie den Leistungsmesser nach oben und unten zielen. Presse Fire zu wählen." +
		"^^Als der Torwart"+
		"^- "+tutorialMessages[6][1]+
		"^"+
		"- "+tutorialMessages[7][1],
		
		"En tant que tireur" +
		"^- Utiliser le bouton rouge sur la balle pour lui donner un effet." +
		"^- Utiliser la barre de direction pour diriger la balle de droite à gauche. Appuyer sur Fire pour confirmer votre choix." +
		"^- Utiliser la jauge de puissance pour tirer en haut ou en bas. Appuyer sur Fire pour confirmer votre choix" + 
		"^^En tant que gardien de but" +
		"^- " +tutorialMessages[6][2]+
		"^"+
		"- "+ tutorialMessages[7][2],
		
		"Como él que hace el tiro penal"+
		"^- Utilice el indicador rojo en la pelota para seleccionar la cantidad que la pelota girará." + 
		"^- Utilice la cruz de direccion para apuntar a la izquierda y la derecha. Presione el botón de DISPARO para seleccionar." + 
		"^- Utilice el medidor de potencia para apuntar hacia arriba y abajo. Presione el botón de DISPARO para seleccionar." + 
		"^^Como el arquero"+
		"^- "+ tutorialMessages[6][3] +
		"^"+
		"- "+tutorialMessages[7][3],
		
		"Come obiettivo kicker"+
		"^- Utilizzare l\'indicatore rosso sulla palla per selezionare girare palla."+
		"^- Utilizzare la direzione traversa di puntare a destra ea sinistra. Premere FIRE per selezionare."+
		"^- Usa il misuratore di potenza per puntare su e giù. Premere FIRE per selezionare."+
		"^^Come il portiere"+
		"^- "+tutorialMessages[6][4]+
		"^"+
		"- "+tutorialMessages[7][4],
		
		"Como objetivo kicker"+
		"^- Use o indicador vermelho na bola para selecionar spin bola."+
		"^- Use a barra de direção transversal à vista esquerda e direita. Pressione para selecionar FIRE."+
		"^- Use o medidor de energia para apontar para cima e para baixo. Pressione para selecionar FIRE."+
		"^^Como o goleiro"+
		"^- "+tutorialMessages[6][5]+
		"^"+
		"- "+tutorialMessages[7][5]}
	};
	/*
	 * Credits
	 */
	public static final String aboutTexts[][]={
		//title
		{"<b>About:<b/>","<b>Über uns:<b/>","<b>Apropos:<b/>", "<b>Acerca de:<b/>", "<b>Info:<b/>", "<b>Sobre:<b/>"},
		//body
		{//English
		"Penalty! has been developed by Acme Studios, a division of Example Holdings." +
		"^^" +
		"Copyright ©2010 Acme Studios." +
		"^^" +
		"Lead Developer - Alex Jones" +
		"^" +
		"Developer - Sam Taylor" +
		"^" +
		"Concept - Chris Morgan" +
		"^" +
		"Graphic Designer - Pat Kelly" +
		"^" +
		"Graphic Designer - Robin Clark" +
		"^" +
		"Graphic Designer - Jamie Wood",
		//German
		"Penalty! Entwickelt von Acme Studios, ein Geschäftsbereich der Example Holdings" +
		"^^" +
		"Copyright ©2010 Acme Studios." +
		"^^" +
		"Lead Developer - Alex Jones" +
		"^" +
		"Entwickler - Sam Taylor" +
		"^" +
		"Konzept - Chris Morgan" +
		"^" +
		"Graphic Designer - Pat Kelly" +
		"^" +
		"Graphic Designer - Robin Clark" +
		"^" +
		"Graphic Designer - Jamie Wood",
		//French
		"Penalty! a été développé par Acme Studios, une division de Example Holdings." +
		"^^" +
		"Copyright ©2010 Acme Studios." +
		"^^" +
		"Lead Developer - Alex Jones" +
		"^" +
		"Promoteur - Sam Taylor" +
		"^" +
		"Concept - Chris Morgan" +
		"^" +
		"Graphic Designer - Pat Kelly" +
		"^" +
		"Graphic Designer - Robin Clark" +
		"^" +
		"Graphic Designer - Jamie Wood",
		//Spanish
		"Penalty! Desarrollado por Acme Studios, una división de Example Holdings." +
		"^^" +
		"Copyright ©2010 Acme Studios." +
		"^^" +
		"Desarrollador principal - Alex Jones" +
		"^" +
		"Desarrollador - Sam Taylor" +
		"^" +
		"Concepto - Chris Morgan" +
		"^" +
		"Diseñador gráfico - Pat Kelly" +
		"^" +
		"Diseñador gráfico - Robin Clark" +
		"^" +
		"Diseñador gráfico - Jamie Wood",
		//Italian
		"Penalty! Sviluppato da Acme Studios, una divisione di Example Holdings." +
		"^^" +
		"Copyright ©2010 Acme Studios." +
		"^^" +
		"Lead Developer - Alex Jones" +
		"^" +
		"Sviluppatore - Sam Taylor" +
		"^" +
		"Concetto - Chris Morgan" +
		"^" +
		"Graphic Designer - Pat Kelly" +
		"^" +
		"Graphic Designer - Robin Clark" +
		"^" +
		"Graphic Designer - Jamie Wood",
		//Portuguese
		"Penalty! Desenvolvido por Acme Studios, uma divisão da Example Holdings." +
		"^^" +
		"Copyright ©2010 Acme Studios." +
		"^^" +
		"Developer chumbo - Alex Jones" +
		"^" +
		"Revelador - Sam Taylor" +
		"^" +
		"Conceito - Chris Morgan" +
		"^" +
		"Designer Gráfico - Pat Kelly" +
		"^" +
		"Designer Gráfico - Robin Clark" +
		"^" +
		"Designer Gráfico - Jamie Wood"
		
		}
	};
	
	/**
	 * Unlike the other tables, this one is not split by language. It is a flat list of 31 names in
	 * alphabetical order, and each language shows the same spelling. A country is found by its
	 * position: countryNames[0] is "Algeria", countryNames[3] is "Brazil" and countryNames[30] is
	 * "USA". Inserting, removing or re-sorting a name shifts every later index by one. Any stored
	 * or hard-coded index into this array would then name a different country, so new names are
	 * safest appended at the end.
	 */
	public static final String[] countryNames={
		"Algeria", "Argentina", "Australia", "Brazil", "Cameroon", "Chile", "Cotedivoire", "Denmark",
		"England", "France", "Germany", "Ghana", "Greece", "Honduras", "Italy", "Japan", "Korea", "Mexico", 
		"Netherlands", "New Zealand", "Nigeria", "North Korea", "Paraguay", "Portugal", "Serbia", "Slovakia", 
		"Slovenia", "South Africa", "Spain", "Switzerland", "USA"
	};
	
}
