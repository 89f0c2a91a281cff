/*
 * Thanks the caller, then adds an email element and an SMS element, both named Receipt; the
 * application test checks that their bodies carry the account number.
 */
package flow.prompt;

import com.jaltatia.sce.runtime.EmailInfo;
import com.jaltatia.sce.runtime.Prompt;
import com.jaltatia.sce.runtime.PromptElement;
import com.jaltatia.sce.runtime.SMSInfo;

public class Receipt extends Prompt {
	public Receipt() {
		super("Receipt", SEQUENTIAL);
	}

	@Override
	public void buildPrompt() {
		add(1, new PromptElement(1, "Thank you. Your receipt follows."));
		add(1, new EmailInfo(EmailInfo.EMAIL_ELEMENT, "Receipt"));
		add(1, new SMSInfo(SMSInfo.SMS_ELEMENT, "Receipt"));
	}
}
